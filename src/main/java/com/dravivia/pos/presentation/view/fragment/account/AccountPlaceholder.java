/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravivia.pos.presentation.view.fragment.account;

public class AccountPlaceholder {
}
