/*
 * Empty Serializable bean that register sends as JSON in the user parameter.
 */
package com.pelneto.android.makefriendsnew.register;

import java.io.Serializable;

public class RegisterBean implements Serializable {
}
