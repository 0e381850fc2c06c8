// Stand-in for the vendor OS haptics API: a waveform effect for the linear-motor vibrator, made by its Builder.
package com.oplus.os;

public class WaveformEffect {
    private final int effectType;

    private WaveformEffect(Builder builder) {
        this.effectType = builder.effectType;
    }

    public int getEffectType() {
        return effectType;
    }

    public static class Builder {
        private int effectType;

        public Builder() {
        }

        public Builder setEffectType(int effectType) {
            this.effectType = effectType;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(this);
        }
    }
}
