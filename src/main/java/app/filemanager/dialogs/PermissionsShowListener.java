package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Wires the permissions dialog's positive button in onShow, once getButton can return it.
 */
public final class PermissionsShowListener implements DialogInterface.OnShowListener {

    public final PermissionsModal owner;
    public final CheckBox checkBoxA;
    public final CheckBox checkBoxB;
    public final CheckBox checkBoxC;
    public final CheckBox checkBoxD;
    public final EditText keyInput;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Button b = this.owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the default handler keeps the dialog open until the save listener decides to
        // close it.
        b.setOnClickListener(new SavePermissionsClickListener(this.owner, b, checkBoxA, checkBoxB, checkBoxC, checkBoxD, keyInput));
    }

    public PermissionsShowListener(PermissionsModal owner, CheckBox first, CheckBox second, CheckBox third, CheckBox fourth, EditText keyInput) {
        this.owner = owner;
        this.checkBoxA = first;
        this.checkBoxB = second;
        this.checkBoxC = third;
        this.checkBoxD = fourth;
        this.keyInput = keyInput;
    }
}
