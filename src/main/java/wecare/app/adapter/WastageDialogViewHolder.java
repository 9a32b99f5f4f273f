/*
 * Holds the text view of one wastage dialog list row for reuse.
 */
package wecare.app.adapter;

import android.widget.TextView;

class WastageDialogViewHolder {
    TextView tv_wastage_item;

    WastageDialogViewHolder(TextView tv_wastage_item){
        this.tv_wastage_item = tv_wastage_item;
    }
}
