/**
 * Marks fields, return values and parameters in the constant package as non-null unless annotated
 * otherwise.
 */
@FieldsAreNonnullByDefault
@ReturnTypesAreNonnullByDefault
@ParametersAreNonnullByDefault
package com.linecorp.game.present.android.constant;

import com.linecorp.game.commons.android.annotation.FieldsAreNonnullByDefault;
import com.linecorp.game.commons.android.annotation.ReturnTypesAreNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;
