/*
 * WidgetUtils compares transparencyName with the stored "transparency" value and uses
 * backgroundRes of the matching entry as the widget background.
 */
package com.galbetia.audiofxwidget;

/**
 * 透過レベル名と、その背景リソース。
 */
final class TransparencyLevel
{

    public String transparencyName;
    public int backgroundRes;

    protected TransparencyLevel(String transparencyName, int backgroundRes)
    {
        this.transparencyName = transparencyName;
        this.backgroundRes = backgroundRes;
    }

}
