package com.jaltanex.angela.interfaces;

/**
 * Declares no methods, so implementing it adds no required callbacks.
 */
public interface OnActionLoginSignUp {
}
