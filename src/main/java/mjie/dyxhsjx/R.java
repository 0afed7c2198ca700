package mjie.dyxhsjx;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int icon = 0x7f07007e;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001b;

        private string() {
        }
    }
}
