/*
 * Keeps a goods' detail rows in two separate lists: urls for pictures and fields for label/text
 * pairs. Nothing ties a picture to a field or sets an order between the two lists. Both lists are
 * null until set.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * The detail rows of a goods, read from its desc text: pictures and label/text pairs.
 */
public class GoodType {
    private List<String> urls;
    private List<FieldsBean> fields;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<FieldsBean> getFields() {
        return fields;
    }

    public void setFields(List<FieldsBean> fields) {
        this.fields = fields;
    }

    /**
     * One row: a label with its text, both kept as given.
     */
    public static class FieldsBean {
        private String label;
        private String text;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
