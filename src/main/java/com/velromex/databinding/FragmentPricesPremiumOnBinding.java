/*
 * Binds the views of the fragment_prices_premium_on layout to typed, final fields, so callers can
 * reach each child without their own findViewById calls. A caller either inflates the layout
 * through one of the two inflate methods or hands an already inflated root to bind. Both paths end
 * in bind, which looks up every required id below the root in a fixed order and passes the results
 * to the private constructor. The constructor runs only after all lookups return a view, so an
 * instance never holds a null field. If any id is absent, bind throws a NullPointerException
 * naming the first absent resource rather than returning a partly filled object.
 */
package com.velromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velromex.R;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing the concrete layout;
 * every field is final and assigned once in the constructor, so a binding stays tied to the one
 * view tree it was built from, and a freshly inflated tree needs a new bind call.
 */
public final class FragmentPricesPremiumOnBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is typed LinearLayout because bind casts the passed root to that
   * class, so binding a root of any other class fails with ClassCastException before the
   * constructor runs.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field here, this is non-null by construction: bind throws instead of
   * constructing when the matching lookup yields null, so callers may dereference it without
   * checks.
   */
  @NonNull
  public final ConstraintLayout cl30daysSub;

  @NonNull
  public final ConstraintLayout cl7daysSub;

  @NonNull
  public final ConstraintLayout clEnterCode;

  @NonNull
  public final ConstraintLayout clMainContainer;

  @NonNull
  public final ConstraintLayout clPremiumActivated;

  @NonNull
  public final ConstraintLayout clPremiumFooter;

  /**
   * The declared type of each field must match, or be a supertype of, the class the layout
   * inflates for that id; findChildViewById is generic, so a mismatch is not caught by the lookup
   * but surfaces as a ClassCastException where bind assigns the result to its typed local.
   */
  @NonNull
  public final EditText etCode;

  @NonNull
  public final FrameLayout fl100days;

  @NonNull
  public final FrameLayout fl1day;

  @NonNull
  public final FrameLayout fl30days;

  @NonNull
  public final FrameLayout fl30daysSub;

  @NonNull
  public final FrameLayout fl7days;

  @NonNull
  public final FrameLayout fl7daysSub;

  @NonNull
  public final FrameLayout flAnswers;

  @NonNull
  public final FrameLayout flDividerWhite;

  @NonNull
  public final FrameLayout flDividerWhite2;

  @NonNull
  public final FrameLayout flRequisites;

  @NonNull
  public final FrameLayout flRequisitesContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivTelegram;

  @NonNull
  public final ImageView ivViber;

  @NonNull
  public final ImageView ivWhatsUp;

  /**
   * Cannot refer to the root itself: findChildViewById searches only below rootView, so this is
   * always a descendant carrying the linearLayout id, separate from the rootView field.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llChat;

  @NonNull
  public final LinearLayout llCurrencies;

  @NonNull
  public final LinearLayout llLock;

  @NonNull
  public final LinearLayout llSubs;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final TableLayout tableLayout2;

  @NonNull
  public final TableLayout tableLayoutOldPrices;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  /**
   * Typed as the androidx.appcompat Toolbar rather than the platform android.widget.Toolbar, so
   * the layout must declare the appcompat class for this id or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Toolbar toolbarPrices;

  @NonNull
  public final TextView tv100days;

  @NonNull
  public final TextView tv100daysOld;

  @NonNull
  public final TextView tv100daysTitle;

  @NonNull
  public final TextView tv1day;

  @NonNull
  public final TextView tv1dayOld;

  @NonNull
  public final TextView tv1dayTitle;

  @NonNull
  public final TextView tv30days;

  @NonNull
  public final TextView tv30daysFreeTrial;

  @NonNull
  public final TextView tv30daysOld;

  @NonNull
  public final TextView tv30daysSub;

  @NonNull
  public final TextView tv30daysSubTitle;

  @NonNull
  public final TextView tv30daysTitle;

  @NonNull
  public final TextView tv7days;

  @NonNull
  public final TextView tv7daysFreeTrial;

  @NonNull
  public final TextView tv7daysOld;

  @NonNull
  public final TextView tv7daysSub;

  @NonNull
  public final TextView tv7daysSubTitle;

  @NonNull
  public final TextView tv7daysTitle;

  @NonNull
  public final TextView tvActivated;

  @NonNull
  public final TextView tvAnswers;

  @NonNull
  public final TextView tvBillingNotAvailable;

  @NonNull
  public final TextView tvBuyTitle;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvEUR;

  @NonNull
  public final TextView tvKZT;

  @NonNull
  public final TextView tvPrice30daysSub;

  @NonNull
  public final TextView tvPrice7daysSub;

  @NonNull
  public final TextView tvRUB;

  @NonNull
  public final TextView tvRequisites;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTelegram;

  @NonNull
  public final TextView tvTopText;

  @NonNull
  public final TextView tvUAH;

  @NonNull
  public final TextView tvUSD;

  @NonNull
  public final TextView tvViber;

  @NonNull
  public final TextView tvWhatsApp;

  /**
   * Private so the only way to get an instance is through bind, which guarantees every argument
   * was found; parameters are positional and many share a view type, so the argument order in
   * bind's constructor call must match this list exactly, or two same-typed views would be swapped
   * with no compile error.
   */
  private FragmentPricesPremiumOnBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout cl30daysSub, @NonNull ConstraintLayout cl7daysSub,
      @NonNull ConstraintLayout clEnterCode, @NonNull ConstraintLayout clMainContainer,
      @NonNull ConstraintLayout clPremiumActivated, @NonNull ConstraintLayout clPremiumFooter,
      @NonNull EditText etCode, @NonNull FrameLayout fl100days, @NonNull FrameLayout fl1day,
      @NonNull FrameLayout fl30days, @NonNull FrameLayout fl30daysSub,
      @NonNull FrameLayout fl7days, @NonNull FrameLayout fl7daysSub,
      @NonNull FrameLayout flAnswers, @NonNull FrameLayout flDividerWhite,
      @NonNull FrameLayout flDividerWhite2, @NonNull FrameLayout flRequisites,
      @NonNull FrameLayout flRequisitesContainer, @NonNull ImageView imageView,
      @NonNull ImageView imageView8, @NonNull ImageView ivChat, @NonNull ImageView ivLock,
      @NonNull ImageView ivTelegram, @NonNull ImageView ivViber, @NonNull ImageView ivWhatsUp,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout llChat,
      @NonNull LinearLayout llCurrencies, @NonNull LinearLayout llLock,
      @NonNull LinearLayout llSubs, @NonNull TableLayout tableLayout,
      @NonNull TableLayout tableLayout2, @NonNull TableLayout tableLayoutOldPrices,
      @NonNull TextView textView17, @NonNull TextView textView21, @NonNull TextView textView23,
      @NonNull TextView textView24, @NonNull TextView textView25, @NonNull TextView textView26,
      @NonNull TextView textView27, @NonNull TextView textView31, @NonNull TextView textView32,
      @NonNull Toolbar toolbarPrices, @NonNull TextView tv100days, @NonNull TextView tv100daysOld,
      @NonNull TextView tv100daysTitle, @NonNull TextView tv1day, @NonNull TextView tv1dayOld,
      @NonNull TextView tv1dayTitle, @NonNull TextView tv30days,
      @NonNull TextView tv30daysFreeTrial, @NonNull TextView tv30daysOld,
      @NonNull TextView tv30daysSub, @NonNull TextView tv30daysSubTitle,
      @NonNull TextView tv30daysTitle, @NonNull TextView tv7days,
      @NonNull TextView tv7daysFreeTrial, @NonNull TextView tv7daysOld,
      @NonNull TextView tv7daysSub, @NonNull TextView tv7daysSubTitle,
      @NonNull TextView tv7daysTitle, @NonNull TextView tvActivated, @NonNull TextView tvAnswers,
      @NonNull TextView tvBillingNotAvailable, @NonNull TextView tvBuyTitle,
      @NonNull TextView tvChat, @NonNull TextView tvCode, @NonNull TextView tvEUR,
      @NonNull TextView tvKZT, @NonNull TextView tvPrice30daysSub,
      @NonNull TextView tvPrice7daysSub, @NonNull TextView tvRUB, @NonNull TextView tvRequisites,
      @NonNull TextView tvSend, @NonNull TextView tvTelegram, @NonNull TextView tvTopText,
      @NonNull TextView tvUAH, @NonNull TextView tvUSD, @NonNull TextView tvViber,
      @NonNull TextView tvWhatsApp) {
    // Plain assignment with no validation; the non-null contract rests entirely on the checks bind
    // makes before this constructor is reached.
    this.rootView = rootView;
    this.cl30daysSub = cl30daysSub;
    this.cl7daysSub = cl7daysSub;
    this.clEnterCode = clEnterCode;
    this.clMainContainer = clMainContainer;
    this.clPremiumActivated = clPremiumActivated;
    this.clPremiumFooter = clPremiumFooter;
    this.etCode = etCode;
    this.fl100days = fl100days;
    this.fl1day = fl1day;
    this.fl30days = fl30days;
    this.fl30daysSub = fl30daysSub;
    this.fl7days = fl7days;
    this.fl7daysSub = fl7daysSub;
    this.flAnswers = flAnswers;
    this.flDividerWhite = flDividerWhite;
    this.flDividerWhite2 = flDividerWhite2;
    this.flRequisites = flRequisites;
    this.flRequisitesContainer = flRequisitesContainer;
    this.imageView = imageView;
    this.imageView8 = imageView8;
    this.ivChat = ivChat;
    this.ivLock = ivLock;
    this.ivTelegram = ivTelegram;
    this.ivViber = ivViber;
    this.ivWhatsUp = ivWhatsUp;
    this.linearLayout = linearLayout;
    this.llChat = llChat;
    this.llCurrencies = llCurrencies;
    this.llLock = llLock;
    this.llSubs = llSubs;
    this.tableLayout = tableLayout;
    this.tableLayout2 = tableLayout2;
    this.tableLayoutOldPrices = tableLayoutOldPrices;
    this.textView17 = textView17;
    this.textView21 = textView21;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.toolbarPrices = toolbarPrices;
    this.tv100days = tv100days;
    this.tv100daysOld = tv100daysOld;
    this.tv100daysTitle = tv100daysTitle;
    this.tv1day = tv1day;
    this.tv1dayOld = tv1dayOld;
    this.tv1dayTitle = tv1dayTitle;
    this.tv30days = tv30days;
    this.tv30daysFreeTrial = tv30daysFreeTrial;
    this.tv30daysOld = tv30daysOld;
    this.tv30daysSub = tv30daysSub;
    this.tv30daysSubTitle = tv30daysSubTitle;
    this.tv30daysTitle = tv30daysTitle;
    this.tv7days = tv7days;
    this.tv7daysFreeTrial = tv7daysFreeTrial;
    this.tv7daysOld = tv7daysOld;
    this.tv7daysSub = tv7daysSub;
    this.tv7daysSubTitle = tv7daysSubTitle;
    this.tv7daysTitle = tv7daysTitle;
    this.tvActivated = tvActivated;
    this.tvAnswers = tvAnswers;
    this.tvBillingNotAvailable = tvBillingNotAvailable;
    this.tvBuyTitle = tvBuyTitle;
    this.tvChat = tvChat;
    this.tvCode = tvCode;
    this.tvEUR = tvEUR;
    this.tvKZT = tvKZT;
    this.tvPrice30daysSub = tvPrice30daysSub;
    this.tvPrice7daysSub = tvPrice7daysSub;
    this.tvRUB = tvRUB;
    this.tvRequisites = tvRequisites;
    this.tvSend = tvSend;
    this.tvTelegram = tvTelegram;
    this.tvTopText = tvTopText;
    this.tvUAH = tvUAH;
    this.tvUSD = tvUSD;
    this.tvViber = tvViber;
    this.tvWhatsApp = tvWhatsApp;
  }

  /**
   * Returns the same LinearLayout that bind received, the view to install as content; nothing is
   * copied or looked up again, so repeated calls return one object.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters declared on the root element are not resolved
   * against any container; the caller must add the returned root wherever it belongs.
   */
  @NonNull
  public static FragmentPricesPremiumOnBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the three-argument overload never
    // reaches its addView branch on this path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and then binds it; when attachToParent is true, parent is dereferenced for
   * addView, so a non-null parent is required in that case.
   */
  @NonNull
  public static FragmentPricesPremiumOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attachment is requested: LayoutInflater.inflate
    // returns the parent instead of the new view when it attaches, and bind needs the inflated
    // root itself. Supplying parent still lets the inflater build the root's layout parameters
    // from the parent's type.
    View root = inflater.inflate(R.layout.fragment_prices_premium_on, parent, false);
    // Attachment is done by hand after inflation so that the root, not the parent, flows into
    // bind; addView puts the root after the parent's existing children and keeps the layout
    // parameters made during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so when attachToParent is true and an id is absent,
    // the exception is thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree inflated from this layout; it makes one search per field and either
   * returns a fully populated binding or throws, never returning null.
   */
  @NonNull
  public static FragmentPricesPremiumOnBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block is a single exit for all failures: each null check breaks out of it and
    // skips every later lookup, while success returns from inside the block, so control reaches
    // the code after it only when a view was not found.
    missingId: {
      // Setting id before the lookup, not after, keeps the failure message correct: when the check
      // below breaks out, id still holds the resource id just searched for.
      id = R.id.cl30daysSub;
      // findChildViewById searches the descendants of rootView for the id; because the lookups do
      // not depend on each other, their order only decides which absent view gets reported when
      // several are absent.
      ConstraintLayout cl30daysSub = ViewBindings.findChildViewById(rootView, id);
      // Null means no descendant carries this id; visibility plays no part, so a view that is
      // present but hidden or gone still binds.
      if (cl30daysSub == null) {
        break missingId;
      }

      id = R.id.cl7daysSub;
      ConstraintLayout cl7daysSub = ViewBindings.findChildViewById(rootView, id);
      if (cl7daysSub == null) {
        break missingId;
      }

      id = R.id.clEnterCode;
      ConstraintLayout clEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (clEnterCode == null) {
        break missingId;
      }

      id = R.id.clMainContainer;
      ConstraintLayout clMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (clMainContainer == null) {
        break missingId;
      }

      id = R.id.clPremiumActivated;
      ConstraintLayout clPremiumActivated = ViewBindings.findChildViewById(rootView, id);
      if (clPremiumActivated == null) {
        break missingId;
      }

      id = R.id.clPremiumFooter;
      ConstraintLayout clPremiumFooter = ViewBindings.findChildViewById(rootView, id);
      if (clPremiumFooter == null) {
        break missingId;
      }

      // If etCode is absent, the six ConstraintLayout lookups above succeed, id is set to
      // R.id.etCode, this lookup returns null, the break runs and no later id is searched; the
      // exception then names etCode even if other views are also absent.
      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.fl100days;
      FrameLayout fl100days = ViewBindings.findChildViewById(rootView, id);
      if (fl100days == null) {
        break missingId;
      }

      id = R.id.fl1day;
      FrameLayout fl1day = ViewBindings.findChildViewById(rootView, id);
      if (fl1day == null) {
        break missingId;
      }

      id = R.id.fl30days;
      FrameLayout fl30days = ViewBindings.findChildViewById(rootView, id);
      if (fl30days == null) {
        break missingId;
      }

      id = R.id.fl30daysSub;
      FrameLayout fl30daysSub = ViewBindings.findChildViewById(rootView, id);
      if (fl30daysSub == null) {
        break missingId;
      }

      id = R.id.fl7days;
      FrameLayout fl7days = ViewBindings.findChildViewById(rootView, id);
      if (fl7days == null) {
        break missingId;
      }

      id = R.id.fl7daysSub;
      FrameLayout fl7daysSub = ViewBindings.findChildViewById(rootView, id);
      if (fl7daysSub == null) {
        break missingId;
      }

      id = R.id.flAnswers;
      FrameLayout flAnswers = ViewBindings.findChildViewById(rootView, id);
      if (flAnswers == null) {
        break missingId;
      }

      id = R.id.flDividerWhite;
      FrameLayout flDividerWhite = ViewBindings.findChildViewById(rootView, id);
      if (flDividerWhite == null) {
        break missingId;
      }

      id = R.id.flDividerWhite2;
      FrameLayout flDividerWhite2 = ViewBindings.findChildViewById(rootView, id);
      if (flDividerWhite2 == null) {
        break missingId;
      }

      id = R.id.flRequisites;
      FrameLayout flRequisites = ViewBindings.findChildViewById(rootView, id);
      if (flRequisites == null) {
        break missingId;
      }

      id = R.id.flRequisitesContainer;
      FrameLayout flRequisitesContainer = ViewBindings.findChildViewById(rootView, id);
      if (flRequisitesContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.ivChat;
      ImageView ivChat = ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivTelegram;
      ImageView ivTelegram = ViewBindings.findChildViewById(rootView, id);
      if (ivTelegram == null) {
        break missingId;
      }

      id = R.id.ivViber;
      ImageView ivViber = ViewBindings.findChildViewById(rootView, id);
      if (ivViber == null) {
        break missingId;
      }

      id = R.id.ivWhatsUp;
      ImageView ivWhatsUp = ViewBindings.findChildViewById(rootView, id);
      if (ivWhatsUp == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.llChat;
      LinearLayout llChat = ViewBindings.findChildViewById(rootView, id);
      if (llChat == null) {
        break missingId;
      }

      id = R.id.llCurrencies;
      LinearLayout llCurrencies = ViewBindings.findChildViewById(rootView, id);
      if (llCurrencies == null) {
        break missingId;
      }

      id = R.id.llLock;
      LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
      if (llLock == null) {
        break missingId;
      }

      id = R.id.llSubs;
      LinearLayout llSubs = ViewBindings.findChildViewById(rootView, id);
      if (llSubs == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tableLayout2;
      TableLayout tableLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout2 == null) {
        break missingId;
      }

      id = R.id.tableLayoutOldPrices;
      TableLayout tableLayoutOldPrices = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutOldPrices == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      // Null here only means the id is absent; if a descendant has the id but is not an appcompat
      // Toolbar, the implied cast throws ClassCastException, which does not go through the
      // missingId exit.
      id = R.id.toolbarPrices;
      Toolbar toolbarPrices = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPrices == null) {
        break missingId;
      }

      id = R.id.tv100days;
      TextView tv100days = ViewBindings.findChildViewById(rootView, id);
      if (tv100days == null) {
        break missingId;
      }

      id = R.id.tv100daysOld;
      TextView tv100daysOld = ViewBindings.findChildViewById(rootView, id);
      if (tv100daysOld == null) {
        break missingId;
      }

      id = R.id.tv100daysTitle;
      TextView tv100daysTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv100daysTitle == null) {
        break missingId;
      }

      id = R.id.tv1day;
      TextView tv1day = ViewBindings.findChildViewById(rootView, id);
      if (tv1day == null) {
        break missingId;
      }

      id = R.id.tv1dayOld;
      TextView tv1dayOld = ViewBindings.findChildViewById(rootView, id);
      if (tv1dayOld == null) {
        break missingId;
      }

      id = R.id.tv1dayTitle;
      TextView tv1dayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv1dayTitle == null) {
        break missingId;
      }

      id = R.id.tv30days;
      TextView tv30days = ViewBindings.findChildViewById(rootView, id);
      if (tv30days == null) {
        break missingId;
      }

      id = R.id.tv30daysFreeTrial;
      TextView tv30daysFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (tv30daysFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv30daysOld;
      TextView tv30daysOld = ViewBindings.findChildViewById(rootView, id);
      if (tv30daysOld == null) {
        break missingId;
      }

      id = R.id.tv30daysSub;
      TextView tv30daysSub = ViewBindings.findChildViewById(rootView, id);
      if (tv30daysSub == null) {
        break missingId;
      }

      id = R.id.tv30daysSubTitle;
      TextView tv30daysSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv30daysSubTitle == null) {
        break missingId;
      }

      id = R.id.tv30daysTitle;
      TextView tv30daysTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv30daysTitle == null) {
        break missingId;
      }

      id = R.id.tv7days;
      TextView tv7days = ViewBindings.findChildViewById(rootView, id);
      if (tv7days == null) {
        break missingId;
      }

      id = R.id.tv7daysFreeTrial;
      TextView tv7daysFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (tv7daysFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv7daysOld;
      TextView tv7daysOld = ViewBindings.findChildViewById(rootView, id);
      if (tv7daysOld == null) {
        break missingId;
      }

      id = R.id.tv7daysSub;
      TextView tv7daysSub = ViewBindings.findChildViewById(rootView, id);
      if (tv7daysSub == null) {
        break missingId;
      }

      id = R.id.tv7daysSubTitle;
      TextView tv7daysSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv7daysSubTitle == null) {
        break missingId;
      }

      id = R.id.tv7daysTitle;
      TextView tv7daysTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv7daysTitle == null) {
        break missingId;
      }

      id = R.id.tvActivated;
      TextView tvActivated = ViewBindings.findChildViewById(rootView, id);
      if (tvActivated == null) {
        break missingId;
      }

      id = R.id.tvAnswers;
      TextView tvAnswers = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswers == null) {
        break missingId;
      }

      id = R.id.tvBillingNotAvailable;
      TextView tvBillingNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvBillingNotAvailable == null) {
        break missingId;
      }

      id = R.id.tvBuyTitle;
      TextView tvBuyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyTitle == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvEUR;
      TextView tvEUR = ViewBindings.findChildViewById(rootView, id);
      if (tvEUR == null) {
        break missingId;
      }

      id = R.id.tvKZT;
      TextView tvKZT = ViewBindings.findChildViewById(rootView, id);
      if (tvKZT == null) {
        break missingId;
      }

      id = R.id.tvPrice30daysSub;
      TextView tvPrice30daysSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice30daysSub == null) {
        break missingId;
      }

      id = R.id.tvPrice7daysSub;
      TextView tvPrice7daysSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice7daysSub == null) {
        break missingId;
      }

      id = R.id.tvRUB;
      TextView tvRUB = ViewBindings.findChildViewById(rootView, id);
      if (tvRUB == null) {
        break missingId;
      }

      id = R.id.tvRequisites;
      TextView tvRequisites = ViewBindings.findChildViewById(rootView, id);
      if (tvRequisites == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvTelegram;
      TextView tvTelegram = ViewBindings.findChildViewById(rootView, id);
      if (tvTelegram == null) {
        break missingId;
      }

      id = R.id.tvTopText;
      TextView tvTopText = ViewBindings.findChildViewById(rootView, id);
      if (tvTopText == null) {
        break missingId;
      }

      id = R.id.tvUAH;
      TextView tvUAH = ViewBindings.findChildViewById(rootView, id);
      if (tvUAH == null) {
        break missingId;
      }

      id = R.id.tvUSD;
      TextView tvUSD = ViewBindings.findChildViewById(rootView, id);
      if (tvUSD == null) {
        break missingId;
      }

      id = R.id.tvViber;
      TextView tvViber = ViewBindings.findChildViewById(rootView, id);
      if (tvViber == null) {
        break missingId;
      }

      id = R.id.tvWhatsApp;
      TextView tvWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatsApp == null) {
        break missingId;
      }

      // Reached only after every lookup above produced a view, so every argument is non-null; the
      // cast of rootView to LinearLayout happens here, after all lookups, so a root of another
      // class runs the full search before failing.
      return new FragmentPricesPremiumOnBinding((LinearLayout) rootView, cl30daysSub, cl7daysSub,
          clEnterCode, clMainContainer, clPremiumActivated, clPremiumFooter, etCode, fl100days,
          fl1day, fl30days, fl30daysSub, fl7days, fl7daysSub, flAnswers, flDividerWhite,
          flDividerWhite2, flRequisites, flRequisitesContainer, imageView, imageView8, ivChat,
          ivLock, ivTelegram, ivViber, ivWhatsUp, linearLayout, llChat, llCurrencies, llLock,
          llSubs, tableLayout, tableLayout2, tableLayoutOldPrices, textView17, textView21,
          textView23, textView24, textView25, textView26, textView27, textView31, textView32,
          toolbarPrices, tv100days, tv100daysOld, tv100daysTitle, tv1day, tv1dayOld, tv1dayTitle,
          tv30days, tv30daysFreeTrial, tv30daysOld, tv30daysSub, tv30daysSubTitle, tv30daysTitle,
          tv7days, tv7daysFreeTrial, tv7daysOld, tv7daysSub, tv7daysSubTitle, tv7daysTitle,
          tvActivated, tvAnswers, tvBillingNotAvailable, tvBuyTitle, tvChat, tvCode, tvEUR, tvKZT,
          tvPrice30daysSub, tvPrice7daysSub, tvRUB, tvRequisites, tvSend, tvTelegram, tvTopText,
          tvUAH, tvUSD, tvViber, tvWhatsApp);
    }
    // Turns the numeric id captured at the failing lookup into its resource name with
    // Resources.getResourceName, giving a package:type/entry string, so the message shows the
    // layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null so bind keeps its @NonNull contract; concat appends the
    // resource name to the fixed prefix, so an absent tvSend gives a message ending in the
    // resource name of R.id.tvSend.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
