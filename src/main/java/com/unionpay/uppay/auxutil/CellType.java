package com.unionpay.uppay.auxutil;

/**
 * What a CellItem holds: a title, an input with a button beside it, or a check box.
 */
public enum CellType {
    ECellTitle,
    /**
     * Only this type stretches a row's first view.
     */
    ECellContainBtn,
    ECellContainChkBox
}
