package com.landevex.datos;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int TextViewIntroduccion=0x7f060000;
        public static final int buttonFinish=0x7f060004;
        public static final int buttonStart=0x7f060003;
        public static final int editTextName=0x7f060001;
        public static final int gruporopciones=0x7f060002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int tick=0x7f040000;
        public static final int tock=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int detener=0x7f050003;
        public static final int iniciar=0x7f050002;
        public static final int introduccion=0x7f050001;
        public static final int nombre=0x7f050005;
        public static final int terminar=0x7f050004;
    }
}
