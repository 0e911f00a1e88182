/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;

public class BannerSong implements Serializable {

    private static final long serialVersionUID = 5756360242569317040L;
}
