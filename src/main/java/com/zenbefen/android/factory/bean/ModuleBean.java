/*
 * Serializable holder of a module's id, module_id, name and outlink, all strings stored and
 * returned unchanged by their accessors.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class ModuleBean implements Serializable {
    /**
     * id and module_id are separate fields with separate accessors; setting one leaves the other
     * as it was, null by default.
     */
    private String id;
    private String module_id;
    private String name;
    private String outlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
