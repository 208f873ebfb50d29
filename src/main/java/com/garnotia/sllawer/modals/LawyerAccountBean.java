/*
 * Bundles an AccountBean detail with the lawyer's AuthBean certification data.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

public class LawyerAccountBean implements Serializable {
    public AccountBean detail;
    public AuthBean authDetail;
}
