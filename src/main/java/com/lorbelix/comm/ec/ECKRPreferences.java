/*
 * Subclass of ECPreferences in this package with no added members.
 */
package com.lorbelix.comm.ec;

import com.lorbelix.ec.krcommon.ECPreferences;

public class ECKRPreferences extends ECPreferences {
}
