/*
 * Builds a drawable object from the JSON that ObjectsView restores from saved state.
 */
package com.caldador.common.drawable;

import com.google.gson.JsonObject;

public interface ObjectFactory {
    DrawableObject create(JsonObject jsonObject);
}
