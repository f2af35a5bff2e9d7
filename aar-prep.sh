#!/bin/bash
# Turns the AARs that Maven copied to target/aars/{main,test} into things javac/kotlinc/Robolectric can use:
# classes.jar + libs/*.jar -> target/classes (main) or target/test-classes (test), R classes for the app and
# every library package, the binary resource package target/resources.ap_, and Robolectric's test_config.properties.
set -euo pipefail
B=${1:-$(pwd)}; T=$B/target; U=$T/aar; G=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$U" "$G" "$T/main-src"; mkdir -p "$U" "$G" "$T/classes" "$T/test-classes/com/android/tools"
pkgs=(); res=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$U/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && [ $scope = main ] && pkgs+=("$p")
    if [ -d "$d/res" ] && [ $scope = main ]; then
      # aapt1 knows only API 29 framework resources: drop folders qualified for API 30+
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
      # aapt2-only syntax -> aapt1: <id> tags, format= on android: attrs, % in <dimen>; android:lStar (API 31) is dropped
      # (R.styleable.ColorStateListItem_android_lStar, which core reads, is re-added below as an alias of ColorStateListItem_lStar)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' -e 's#<attr name="android:lStar"/>##g' \
        -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +   # aapt1 rejects forward @id refs
      res+=(-S "$d/res")
    fi
  done
done
rm -rf "$T"/classes/module-info.class "$T"/classes/META-INF/{MANIFEST.MF,versions}
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  "${A[@]}" -I "$FW" -J "$G" -F "$T/resources.ap_"
# one full R for the app package; each library package gets an R whose nested classes extend the app's
# (library bytecode does getstatic androidx/appcompat/R$styleable.X, which the JVM resolves through superclasses)
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1); AR=$G/${app//.//}/R.java
sed -i -e 's/public static final class /public static class /' \
  -e 's/^\(\s*public static final int ColorStateListItem\)_lStar = \([0-9]*\);$/&\n\1_android_lStar = \2;/' "$AR"
inner=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$AR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app"); do
  mkdir -p "$G/${p//.//}"
  { echo "package $p; public final class R {"; for c in $inner; do echo "  public static class $c extends $app.R.$c {}"; done; echo "}"; } > "$G/${p//.//}/R.java"
done
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$G" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=$app
P
