// Stand-in for the game's ClickableWidget: a message, a tooltip, and what a click does.
package net.minecraft;

public abstract class class_339 {
    protected final class_2561 message;
    private class_7919 tooltip;

    protected class_339(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** A click on the widget. */
    public void press() {
    }

    /** How the widget shows: its kind, label and value. */
    protected abstract String describe();

    @Override
    public String toString() {
        return describe() + (tooltip == null ? "" : "  (tooltip: " + tooltip.text() + ")");
    }
}
