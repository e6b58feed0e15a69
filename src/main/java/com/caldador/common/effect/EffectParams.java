/*
 * Holds an effect type and an overlay index, where -1, the default, means no overlay.
 */
package com.caldador.common.effect;

public class EffectParams {
	public EffectType type;
	public int overlay = -1;
	
	public enum EffectType{
		NONE,
		EFFECT_1,
		EFFECT_2,
		EFFECT_3,
		EFFECT_4,
		EFFECT_5,
		EFFECT_6,
		EFFECT_7,
		EFFECT_8,
		EFFECT_9,
		EFFECT_10,
		EFFECT_11
	}
}
