package com.velromex.utils

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads the whole stream into one string.
 */
class Operations{
    fun convertStreamToString(inputStream: InputStream): String {

        val bufferReader = BufferedReader(InputStreamReader(inputStream))
        var allStrings = ""
        try {
            while (true) {
                // readLine returns null at end of data; assigning it to a non-null String throws a
                // NullPointerException, which ends the loop. A read error reaches the caller. Line
                // breaks are dropped, so lines are joined directly.
                val line: String = bufferReader.readLine()
                allStrings += line
            }
        } catch (e: NullPointerException){
        // End of data
        }
        return allStrings
    }
}
