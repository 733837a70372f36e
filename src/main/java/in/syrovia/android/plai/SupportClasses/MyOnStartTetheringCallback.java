package in.syrovia.android.plai.SupportClasses;

//custom callback to implement for tethering start
public abstract class MyOnStartTetheringCallback {
    /**
     * Implementers must supply both the success and failure handlers.
     */
    public abstract void onTetheringStarted();
    public abstract void onTetheringFailed();
}
