/**
 * Command that is always enabled; running it sets the stored index as the player's pending state,
 * and does nothing without a player.
 */
public final class HoldTask implements Command {
    private int page;
    private SequencePlayer target;

    public HoldTask(SequencePlayer target, int page) {
        this.target = target;
        this.page = page;
    }

    public final boolean isEnabled() {
        return true;
    }

    public final void execute() {
        if (target != null) {
            target.setPending(page);
        }
    }
}
