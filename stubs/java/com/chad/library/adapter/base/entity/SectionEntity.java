// Stand-in for the unserved adapter-helper library, written from this app's callers.
package com.chad.library.adapter.base.entity;

/** A row of a sectioned list: either a section header (header text) or a data row (t). */
public class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
