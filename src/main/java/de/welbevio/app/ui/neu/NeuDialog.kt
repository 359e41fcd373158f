/*
 * A dialog on a raised neumorphic surface with a title above its content; a tap outside or back
 * closes it through onSchliessen.
 */
package de.welbevio.app.ui.neu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * content runs inside the Column, so its children share the 14 dp spacing with the title.
 */
@Composable
fun NeuDialog(titel: String, onSchliessen: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Back and a tap outside only call onSchliessen. The dialog stays shown until the caller stops
    // composing it.
    Dialog(onDismissRequest = onSchliessen) {
        // The surface fills the dialog's width less a 12 dp margin on each side.
        NeuFlaeche(Modifier.fillMaxWidth().padding(12.dp), eckenRadius = 24.dp, innenAbstand = PaddingValues(20.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(titel, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onBackground)
                content()
            }
        }
    }
}
