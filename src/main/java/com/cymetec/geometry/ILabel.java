package com.cymetec.geometry;

/**
 * 注记功能
 */

public interface ILabel {

    /**
     * 注记文本
     *
     * @return 注记文本
     */
    String labelText();

    /**
     * 注记点
     *
     * @return 注记点
     */
    Point labelPoint();

    /**
     * Label position as a MarkPoint; MarkPoint returns itself here.
     */
    MarkPoint labelMarkPoint();

    /**
     * 设置注记
     *
     * @param labelText 注记文本
     */
    void setLabelText(String labelText);

}
