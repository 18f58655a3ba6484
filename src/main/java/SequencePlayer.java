/**
 * Keeps an ordered list of state callbacks and forwards ticks and input to the one at
 * currentIndex. advance ticks the current state. Once that state's finished flag is set, advance
 * enters the state at pendingIndex and makes it current, so setPending decides where a finished
 * state leads. Each forwarding method does nothing while no states exist or while currentIndex is
 * past the end.
 */
public final class SequencePlayer {
    public static short nextId;
    private Callback[] states = null;
    public int currentIndex = 0;
    private int pendingIndex = 0;

    public final void activateFirst() {
        if (this.states != null) {
            // Enters the first state without touching currentIndex, which starts at 0.
            this.states[0].enter();
        }
    }

    public final void advance() {
        if (this.states != null && this.currentIndex < this.states.length) {
            this.states[this.currentIndex].tick();
            if (this.states[this.currentIndex].finished) {
                this.states[this.pendingIndex].enter();
                this.currentIndex = this.pendingIndex;
            }
        }
    }

    public final void addState(Callback state) {
        if (this.states == null) {
            this.states = new Callback[1];
            this.states[0] = state;
            return;
        }
        // The array grows by exactly one per call and the old entries are copied over, so states
        // keep the order they were added in.
        Callback[] temp = new Callback[this.states.length + 1];
        for (int i = 0; i < this.states.length; i++) {
            temp[i] = this.states[i];
        }
        temp[this.states.length] = state;
        this.states = temp;
    }

    public final void previousLine() {
        if (this.states != null && this.currentIndex < this.states.length) {
            this.states[this.currentIndex].previousLine();
        }
    }

    public final void nextLine() {
        if (this.states != null && this.currentIndex < this.states.length) {
            this.states[this.currentIndex].nextLine();
        }
    }

    public final void runFocusedLine() {
        if (this.states != null && this.currentIndex < this.states.length) {
            this.states[this.currentIndex].runFocusedLine();
        }
    }

    public final void dispatch(short event) {
        if (this.states != null && this.currentIndex < this.states.length) {
            this.states[this.currentIndex].handle(event);
        }
    }

    public final void setPending(int index) {
        // Any index past the end, or any index before states exist, falls back to 0, so a finished
        // state then leads to the first one.
        if (this.states == null || index >= this.states.length) {
            this.pendingIndex = 0;
        } else {
            this.pendingIndex = index;
        }
    }

    public final void setCurrent(int index) {
        if (this.states != null && index < this.states.length) {
            this.currentIndex = index;
            this.states[this.currentIndex].enter();
        }
    }
}
