package com.GarlaZo.NewApp;

/**
 * One PDF file as the databases keep it. The size is in KB in the form String.valueOf(double),
 * e.g. "12.0", which the adapters' size() helpers parse.
 */
public class ContactsAll {
    private final String filename;
    private final String path;
    private final String size;

    public ContactsAll(String filename, String path, String size) {
        this.filename = filename;
        this.path = path;
        this.size = size;
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }
}
