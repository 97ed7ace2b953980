/*
 * Lets an action delegate receive the ActionWrapper that wraps it, so it can change that wrapper's
 * state later.
 */
package jallezo.ui.core.actions;

public interface IActionDelegateInitializeable
{
    public void addActionWrapper(final ActionWrapper wrapper);
}
