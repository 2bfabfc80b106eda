package com.tormelin.mindiao.fp.bean;

import java.io.Serializable;

/**
 * An earlier report of an indicator, as the report screen's "list" extra carries it; that screen
 * reads none of its fields.
 */
public class LiShiBean implements Serializable {
}
