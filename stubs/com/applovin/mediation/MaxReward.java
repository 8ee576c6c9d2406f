package com.applovin.mediation;

/**
 * Stand-in for the reward an AppLovin MAX rewarded ad grants.
 */
public class MaxReward {
    /**
     * MAX's MaxReward exposes getLabel() and getAmount(), which this stub lacks.
     */
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
