/*
 * Exposes ECConstants under this package's name without adding members.
 */
package com.lorbelix.kr.util;

import com.lorbelix.ec.krcommon.ECConstants;

public class Constants extends ECConstants {
}
