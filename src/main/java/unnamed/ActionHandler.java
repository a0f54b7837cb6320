package unnamed;

/**
 * Receives the action ids that menus, widgets and screens send.
 */
public interface ActionHandler {
    void handleEvent(int action, Object arg);
}
