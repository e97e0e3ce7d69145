/*
 * Lists the thread-safety strategies offered for an RTOS choice, each carrying a display name, a
 * numeric value, the RTOS family it applies to and an HTML tooltip. The static helpers filter the
 * constants by family in declaration order. They return either the display names or the tooltips,
 * so both results line up index for index. The helpers also map a display name back to its
 * constant.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import java.util.ArrayList;
import java.util.List;

public enum ThreadSafeStrategyEnum {

    /**
     * Default carries -1 rather than a strategy number. Its tooltip says it resolves to #4 under
     * FreeRTOS and to #2 otherwise. The names contain a non-ASCII dash, which any name lookup must
     * reproduce exactly.
     */
    Default("Default – Mapping suitable strategy depending on RTOS selection.", -1, "Generic", Constants.TOOLTIP_STRATEGY_DEFAULT),
    GenericStrategy1("Generic Strategy #1 - Custom implementation", 1, "Generic", Constants.TOOLTIP_STRATEGY1),
    GenericStrategy2("Generic Strategy #2 - Allow lock usage from interrupts", 2, "Generic", Constants.TOOLTIP_STRATEGY2),
    GenericStrategy3("Generic Strategy #3 - Deny lock usage from interrupts", 3, "Generic", Constants.TOOLTIP_STRATEGY3),
    FreeRtosStrategy4("FreeRTOS Strategy #4 - Allow lock usage from interrupts", 4, "FreeRtos", Constants.TOOLTIP_STRATEGY4),
    FreeRtosStrategy5("FreeRTOS Strategy #5 - Deny lock usage from interrupts", 5, "FreeRtos", Constants.TOOLTIP_STRATEGY5),;

    ThreadSafeStrategyEnum(String strategyName, Integer strategyValue, String rtosType, String tooltipText) {
        this.strategyName = strategyName;
        this.strategyValue = strategyValue;
        this.rtosType = rtosType;
        this.tooltipText = tooltipText;
    }

    private final String strategyName;
    private final Integer strategyValue;
    private final String rtosType;
    private final String tooltipText;

    public String getStrategyName() {
        return strategyName;
    }

    public Integer getStrategyValue() {
        return strategyValue;
    }

    public String getRtosType() {
        return rtosType;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Generic entries are always included. For example, "FreeRtos" returns all six names, while
     * any other value returns the four Generic ones. A null argument passes the Generic entries
     * but throws NullPointerException at FreeRtosStrategy4.
     */
    public static String[] getStrategiesByRtosType(String rtosType) {
        List<String> tssList = new ArrayList<>();
        for (ThreadSafeStrategyEnum tss : ThreadSafeStrategyEnum.values()) {
            if ("Generic".equals(tss.rtosType) || rtosType.equals(tss.rtosType)) {
                tssList.add(tss.strategyName);
            }
        }
        return tssList.toArray(new String[tssList.size()]);
    }

    /**
     * Uses the same filter and order as getStrategiesByRtosType, so the tooltip at index i belongs
     * to the name at index i.
     */
    public static List getStrategiesToolTipByRtosType(String rtosType) {
        List<String> tssList = new ArrayList<>();
        for (ThreadSafeStrategyEnum tss : ThreadSafeStrategyEnum.values()) {
            if ("Generic".equals(tss.rtosType) || rtosType.equals(tss.rtosType)) {
                tssList.add(tss.tooltipText);
            }
        }
        return tssList;
    }

    /**
     * Matches the full display name exactly and returns null when nothing matches. A null argument
     * also yields null rather than throwing.
     */
    public static ThreadSafeStrategyEnum getStrategiesByName(String strategyName) {
        for (ThreadSafeStrategyEnum tss : ThreadSafeStrategyEnum.values()) {
            if (tss.strategyName.equals(strategyName)) {
                return tss;
            }
        }
        return null;
    }

    /**
     * Holding the tooltips in a nested class lets the constant declarations above refer to them.
     * The enum's own static fields would only be declared after its constants. The text uses HTML
     * for line breaks and bold notes.
     */
    private static class Constants {
        private static final String TOOLTIP_STRATEGY_DEFAULT = "<html>Default : this will map on the suitable strategy depending on RTOS selection.<br>" +
                "If FreeRTOS => FreeRTOS Strategy #4 - Allow lock usage from interrupts.<br>" +
                "Else =>  Generic Strategy #2 - Allow lock usage from interrupts.</html>";

        private static final String TOOLTIP_STRATEGY1 = "<html>Custom thread-safe implementation." +
                "User defined solution for handling thread-safety.<br>" +
                "<b>NOTE:</b> The stubs in st_lock_custom.h needs to be implemented to gain thread-safety.</html>";

        private static final String TOOLTIP_STRATEGY2 = "<html>Allow lock usage from interrupts." +
                "This implementation will ensure thread-safety by disabling all interrupts during e.g. calls to malloc.<br>" +
                "<b>NOTE:</b> Disabling all interrupts creates interrupt latency which might not be desired for this application!</html>";

        private static final String TOOLTIP_STRATEGY3 = "<html>Deny lock usage from interrupts." +
                " This implementation assumes single thread of execution.<br>" +
                "<b>NOTE:</b> Thread-safety dependent functions will enter an infinity loop if used in interrupt context.</html>";

        private static final String TOOLTIP_STRATEGY4 = "<html>Allow lock usage from interrupts. Implemented using FreeRTOS locks." +
                " This implementation will ensure thread-safety by entering RTOS ISR capable critical sections during e.g. calls to malloc.<br>" +
                "By default this implementation supports 2 levels of recursive locking. Adding additional levels requires 4 bytes per lock per level of RAM.<br>" +
                "<b>NOTE:</b> Interrupts with high priority are not disabled. This implies that the lock is not thread-safe from high priority interrupts!</html>";

        private static final String TOOLTIP_STRATEGY5 = "<html>Deny lock usage from interrupts. Implemented using FreeRTOS locks." +
                " This implementation will ensure thread-safety by suspending all tasks during e.g. calls to malloc.<br>" +
                "<b>NOTE:</b> Thread-safety dependent functions will enter an infinity loop if used in interrupt context.</html>";

    }

}
