package com.DraleTo.Tabview;

/**
 * Browse plans for a data card: the same as TariffPlan.
 */
public class TariffPlanDataCard extends TariffPlan {
}
