// Stand-in for androidx.appcompat.app.AppCompatActivity under its shrunk short name.
package e;

import androidx.appcompat.app.AppCompatActivity;

public class e_2 extends AppCompatActivity {
}
