/*
 * One Class/Name string pair; Class is capitalized because lower-case class is a Java keyword.
 */
package com.sina.vin.entity;

import java.io.Serializable;

public class VinSConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Class = null;
    public String Name = null;
}
