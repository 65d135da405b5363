/*
 * Lists chat template kinds, each carrying the string id stored as its templateId; the enum itself
 * offers no lookup from an id back to a constant.
 */
package com.alibaba.android.dingtalkim.chat.template

/**
 * templateId is declared var, so an assignment changes the id for that constant everywhere in the
 * process.
 */
enum class ChatTemplateIdTypes(var templateId:String) {
    /**
     * 官方班级模板
     */
    TEMPLATE_OFFICIAL_CLASS("official_template_official_class"),
    /**
     * 自建班级模板
     */
    TEMPLATE_SELF_CLASS("official_template_self_class"),
    /**
     * 官方教师学生模板
     */
    TEMPLATE_TEACHER_CLASS("official_template_official_teacher_student"),
    /**
     * 自建教师学生模板
     */
    TEMPLATE_SELF_TEACHER_CLASS("official_template_self_teacher_student"),
    /**
     * ToB模板
     */
    TEMPLATE_TOB("official_template_tob"),
    /**
     * ToC模板
     */
    TEMPLATE_TOC("official_template_toc"),

    /**
     * B2B模板
     */
    TEMPLATE_B2B("official_template_b2b"),

    /**
     * B2C模板
     */
    TEMPLATE_B2C("official_template_c2c"),

    TEMPLATE_O2O_COMMON("official_template_oto_common")

}
