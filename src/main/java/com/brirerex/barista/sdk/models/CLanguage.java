/*
 * Holds a language code string, empty by default; toString gives "languageCode = " followed by it.
 */
package com.brirerex.barista.sdk.models;

public class CLanguage {
    public String languageCode;

    public CLanguage(){
        languageCode = "";
    }

    public CLanguage(String languageCode){
        this.languageCode = languageCode;
    }

    @Override
    public String toString() {
        String str = "";
        str += "languageCode = " + languageCode + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
