package q7;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * A copy of osmdroid's configuration contract (a_2.a() hands out the library's own). D is the
 * only method that takes arguments; every other method takes none.
 */
public interface c_2 {
    short A();

    Long B();

    Proxy C();

    void D(Context context, SharedPreferences preferences);

    boolean E();

    long F();

    boolean a();

    short b();

    boolean c();

    int d();

    short e();

    long f();

    short g();

    File h();

    long i();

    long j();

    int k();

    boolean l();

    Map<String, String> m();

    SimpleDateFormat n();

    long o();

    String p();

    String q();

    boolean r();

    boolean s();

    short t();

    File u();

    String v();

    int w();

    boolean x();

    short y();

    long z();
}
