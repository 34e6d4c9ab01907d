package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** The content a statistics report is about. */
public class ItemBaseBean implements Serializable {
}
