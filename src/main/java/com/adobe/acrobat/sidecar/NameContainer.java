package com.adobe.acrobat.sidecar;

/**
 * NameContainer: a simple holder for a name.
 */
class NameContainer {

    public String name;

    @Override
    public String toString() {
        // Gives, for example, NameContainer=(foo). A null name prints as null.
        return new StringBuffer("NameContainer=(").append(name).append(")").toString();
    }

    public NameContainer(String s) {
        name = s;
    }
}
