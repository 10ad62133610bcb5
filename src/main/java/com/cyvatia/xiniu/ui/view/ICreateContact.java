/*
 * Declares no methods, so implementing it adds nothing a class must provide.
 */
package com.cyvatia.xiniu.ui.view;

public interface ICreateContact {
}
