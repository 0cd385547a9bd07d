/*
 * An empty type with no fields or methods; an instance carries no data.
 */
package com.landelia.user.bean;

public class PassportUserActiveBean {
}
