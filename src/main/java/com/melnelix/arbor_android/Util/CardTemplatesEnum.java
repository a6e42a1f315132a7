package com.melnelix.arbor_android.Util;

/**
 * The six card layouts, in carousel order. templateId is the 1-based id the server stores.
 */
public enum CardTemplatesEnum {
    FIRST_TEMPLATE(1),
    SECOND_TEMPLATE(2),
    THIRD_TEMPLATE(3),
    FOURTH_TEMPLATE(4),
    FIFTH_TEMPLATE(5),
    SIXTH_TEMPLATE(6);

    private final int templateId;

    CardTemplatesEnum(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
