package com.solrabex.synergy.components.customDialog;

//Multi language formundaki spinner degeri ve isimleri icin Class
public class SpinnerIdAndText {
    public String id;
    public String text; //ismi
    public String value;
    /**
     * Reset to value on each bind; holds the editor's unsaved html.
     */
    public String temp; //editexdeki deger
    public String promp;
    public int level = 0;
    public String icon;
    public boolean isSelected;
    public boolean isVisible;
}
