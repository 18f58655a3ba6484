public final class HoldTask implements Command {
    private int delay;
    private SequencePlayer target;

    public HoldTask(SequencePlayer target, int delay) {
        this.target = target;
        this.delay = delay;
    }

    /**
     * Always true, so a single run call completes this command.
     */
    public final boolean isEnabled() {
        return true;
    }

    public final void execute() {
        if (target != null) {
            target.setPending(delay);
        }
    }
}
