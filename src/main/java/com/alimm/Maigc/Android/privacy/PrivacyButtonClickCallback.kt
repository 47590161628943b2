/*
 * Reports the privacy dialog's button choice: true means agree, false disagree.
 */
package com.alimm.Maigc.Android.privacy

interface PrivacyButtonClickCallback {
    public fun onPrivacyClick(isAgree: Boolean);
}
