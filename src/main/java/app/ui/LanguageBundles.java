/*
 * Keeps the text of every on-screen label for the ui package in one shared place and switches it
 * between ten languages at run time. Each label lives at index 0 of its own final one-element
 * array, and each load method overwrites that slot in all 29 arrays with one language's text.
 * Until a load method runs, every slot holds null, the Java default. After several calls the last
 * one wins, since no method reads or clears what an earlier call stored.
 */
package app.ui;

public final class LanguageBundles
{

    /**
     * Every field follows the same pattern: the array reference is final and never replaced, so
     * code that keeps a reference to the array reads whichever language was loaded most recently
     * at index 0, while a String taken out of it earlier keeps the old text.
     */
    public static final String[] createSms = new String[1];
    public static final String[] player = new String[1];
    public static final String[] inbox = new String[1];
    public static final String[] expertMode = new String[1];
    public static final String[] normalMode = new String[1];
    public static final String[] homescreen = new String[1];
    public static final String[] homescreenOptions = new String[1];
    public static final String[] statistics = new String[1];
    public static final String[] messageReader = new String[1];
    public static final String[] appointments = new String[1];
    public static final String[] today = new String[1];
    public static final String[] newEvent = new String[1];
    public static final String[] pictures = new String[1];
    public static final String[] noEventsToday = new String[1];
    public static final String[] captureVideo = new String[1];
    public static final String[] musicAndSounds = new String[1];
    public static final String[] videos = new String[1];
    public static final String[] addContact = new String[1];
    public static final String[] emailMessage = new String[1];
    public static final String[] options = new String[1];
    public static final String[] reset = new String[1];
    /**
     * In every load method the four shortcut labels share one stem and differ only in the final
     * digit, 1 to 4.
     */
    public static final String[] shortcut1 = new String[1];
    public static final String[] shortcut2 = new String[1];
    public static final String[] shortcut3 = new String[1];
    public static final String[] shortcut4 = new String[1];
    public static final String[] wallpaper = new String[1];
    public static final String[] homeKeys = new String[1];
    public static final String[] contacts = new String[1];
    public static final String[] takePicture = new String[1];

    /**
     * Fills all 29 slots with English text; like the other load methods it takes no arguments,
     * returns nothing and can be called again at any time, replacing whatever language is loaded.
     */
    public static void loadEnglish()
    {
        // Each assignment replaces only the String in slot 0 and never reallocates the array,
        // which is why final on the field does not prevent it.
        createSms[0] = "Create SMS";
        player[0] = "Player";
        inbox[0] = "Message Inbox";
        expertMode[0] = "Expert Mode";
        normalMode[0] = "Normal Mode";
        homescreen[0] = "Homescreen";
        homescreenOptions[0] = "Homescreen Options";
        statistics[0] = "Statistics";
        messageReader[0] = "Message Reader";
        appointments[0] = "Appointment viewer";
        today[0] = "Today";
        newEvent[0] = "Create Event";
        pictures[0] = "Pictures";
        noEventsToday[0] = "No Events Today";
        captureVideo[0] = "Capture Video";
        musicAndSounds[0] = "Music and Sounds";
        videos[0] = "Videos";
        addContact[0] = "Add a Contact";
        emailMessage[0] = "Email Message";
        options[0] = "Options";
        reset[0] = "Reset";
        shortcut1[0] = "Shortcut 1";
        shortcut2[0] = "Shortcut 2";
        shortcut3[0] = "Shortcut 3";
        shortcut4[0] = "Shortcut 4";
        wallpaper[0] = "Wallpaper";
        homeKeys[0] = "Home Keys";
        contacts[0] = "Contacts";
        // The order of the 29 assignments carries no meaning, since each one writes a different
        // array.
        takePicture[0] = "Take a picture";
    }

    /**
     * Loads Danish labels; player, expertMode and normalMode keep the same text as in English, so
     * switching between these two languages leaves those three labels unchanged.
     */
    public static void loadDanish()
    {
        createSms[0] = "Skriv SMS";
        player[0] = "Player";
        inbox[0] = "Besked-indbakke";
        expertMode[0] = "Expert Mode";
        normalMode[0] = "Normal Mode";
        // Characters such as ø here are written as literals, so they come out right only when the
        // compiler reads the file in the encoding it was saved in; the same holds for every other
        // non-ASCII literal in this class.
        homescreen[0] = "Startskærm";
        homescreenOptions[0] = "Startskærm muligheder";
        statistics[0] = "Statistik";
        // The value ends in a space, which is part of the stored label and counts in its length
        // and in any equals comparison; several German and French labels below do the same.
        messageReader[0] = "Besked ";
        appointments[0] = "Aftale viewer";
        today[0] = "I dag";
        newEvent[0] = "Opret emne";
        pictures[0] = "Billeder";
        noEventsToday[0] = "Ingen aftaler i dag";
        captureVideo[0] = "Optag video";
        musicAndSounds[0] = "Musik og melodier";
        videos[0] = "Videoer";
        addContact[0] = "Tilføj kontakt";
        emailMessage[0] = "Email besked";
        options[0] = "Muligheder";
        reset[0] = "Nulstil";
        shortcut1[0] = "Genvej 1";
        shortcut2[0] = "Genvej 2";
        shortcut3[0] = "Genvej 3";
        shortcut4[0] = "Genvej 4";
        wallpaper[0] = "Baggrund";
        homeKeys[0] = "Hjem Taster";
        contacts[0] = "Kontaktpersoner";
        takePicture[0] = "Tag billede";
    }

    /**
     * Loads Dutch labels; reset and wallpaper keep the English word.
     */
    public static void loadDutch()
    {
        createSms[0] = "Nieuwe SMS";
        player[0] = "Speler";
        inbox[0] = "Inbox";
        expertMode[0] = "Expert modus";
        normalMode[0] = "Normale modus";
        homescreen[0] = "Startscherm";
        homescreenOptions[0] = "Startscherm opties";
        statistics[0] = "Statistieken";
        messageReader[0] = "Berichtenlezer";
        appointments[0] = "Afspraken";
        today[0] = "Vandaag";
        newEvent[0] = "Nieuw item";
        pictures[0] = "Afbeeldingen";
        noEventsToday[0] = "Vandaag geen items";
        captureVideo[0] = "Opnemen video";
        // The ampersand is plain text in the stored label; nothing in this class escapes or
        // interprets it.
        musicAndSounds[0] = "Muziek & geluiden";
        videos[0] = "Video's";
        addContact[0] = "Toevoegen contact";
        emailMessage[0] = "Email bericht";
        options[0] = "Opties";
        reset[0] = "Reset";
        shortcut1[0] = "Snelkoppeling 1";
        shortcut2[0] = "Snelkoppeling 2";
        shortcut3[0] = "Snelkoppeling 3";
        shortcut4[0] = "Snelkoppeling 4";
        wallpaper[0] = "Wallpaper";
        homeKeys[0] = "Navigatie toetsen";
        contacts[0] = "Contacten";
        takePicture[0] = "Neem afbeelding";
    }

    /**
     * Loads German labels; player, homescreen, videos and reset keep the English spelling.
     */
    public static void loadGerman()
    {
        createSms[0] = "SMS erstellen";
        player[0] = "Player";
        inbox[0] = "Eingang";
        expertMode[0] = "Expertenmodus";
        normalMode[0] = "Standardmodus";
        homescreen[0] = "Homescreen";
        homescreenOptions[0] = "Homescreen Optionen";
        statistics[0] = "Statistiken";
        messageReader[0] = "Nachrichten";
        appointments[0] = "Kalender";
        today[0] = "Heute";
        newEvent[0] = "Neuer Termin";
        pictures[0] = "Bilder";
        noEventsToday[0] = "Keine Termine heute";
        captureVideo[0] = "Video aufnehmen";
        musicAndSounds[0] = "Musik und Sounds";
        videos[0] = "Videos";
        addContact[0] = "Neuer Kontakt";
        // Trailing space again, so this label is one character longer than the visible word.
        emailMessage[0] = "E-Mail ";
        options[0] = "Optionen";
        reset[0] = "Reset";
        shortcut1[0] = "Schnellzugriff 1";
        shortcut2[0] = "Schnellzugriff 2";
        shortcut3[0] = "Schnellzugriff 3";
        shortcut4[0] = "Schnellzugriff 4";
        wallpaper[0] = "Hintergrundbild";
        homeKeys[0] = "Softkeys";
        contacts[0] = "Telefonbuch";
        takePicture[0] = "Bild aufnehmen";
    }

    /**
     * Loads Italian labels; player keeps the English word, as in several other languages.
     */
    public static void loadItalian()
    {
        createSms[0] = "Crea SMS";
        player[0] = "Player";
        inbox[0] = "Messaggi ricevuti";
        expertMode[0] = "Modo esperto";
        normalMode[0] = "Modo normale";
        homescreen[0] = "Home";
        homescreenOptions[0] = "Opzioni Home";
        statistics[0] = "Statistiche";
        messageReader[0] = "Lettura messaggi";
        appointments[0] = "Appuntamenti";
        today[0] = "Oggi";
        newEvent[0] = "Crea evento";
        pictures[0] = "Immagini";
        noEventsToday[0] = "Nessun evento oggi";
        captureVideo[0] = "Registra Video";
        musicAndSounds[0] = "Musica e suoni";
        videos[0] = "Video";
        addContact[0] = "Agg. Contatto";
        emailMessage[0] = "Messaggi email";
        options[0] = "Opzioni";
        reset[0] = "Azzera";
        shortcut1[0] = "Funzione rapida 1";
        shortcut2[0] = "Funzione rapida 2";
        shortcut3[0] = "Funzione rapida 3";
        shortcut4[0] = "Funzione rapida 4";
        wallpaper[0] = "Sfondo";
        homeKeys[0] = "Tasti funzione";
        contacts[0] = "Rubrica";
        takePicture[0] = "Scatta foto";
    }

    /**
     * Loads Spanish labels; here player maps to a different word rather than keeping the English
     * one.
     */
    public static void loadSpanish()
    {
        createSms[0] = "Escribir SMS";
        player[0] = "Multimedia";
        inbox[0] = "Bandeja entrada SMS";
        expertMode[0] = "Modo experto";
        normalMode[0] = "Modo normal";
        // homescreen and homescreenOptions share the same phrase, with the options label built on
        // it, as in the other languages.
        homescreen[0] = "Menú rápido";
        homescreenOptions[0] = "Opciones Menú rápido";
        statistics[0] = "Estadísticas";
        messageReader[0] = "Lectura de mensajes";
        appointments[0] = "Citas";
        today[0] = "Hoy";
        newEvent[0] = "Nuevo evento";
        pictures[0] = "Imágenes y gráficos";
        noEventsToday[0] = "Sin ventos hoy";
        captureVideo[0] = "Grabar vídeo";
        musicAndSounds[0] = "Música y sonidos";
        videos[0] = "Vídeos";
        addContact[0] = "Nuevo contacto";
        emailMessage[0] = "Email";
        options[0] = "Opciones";
        reset[0] = "Resetear";
        shortcut1[0] = "Acceso rápido 1";
        shortcut2[0] = "Acceso rápido 2";
        shortcut3[0] = "Acceso rápido 3";
        shortcut4[0] = "Acceso rápido 4";
        wallpaper[0] = "Salvapantallas";
        homeKeys[0] = "Teclas de navegación";
        contacts[0] = "Contactos";
        takePicture[0] = "Hacer una foto";
    }

    public static void loadPolish()
    {
        createSms[0] = "Utwórz SMS";
        player[0] = "Odtwarzacz";
        inbox[0] = "Skrzynka odbiorcza";
        expertMode[0] = "Tryb zaawansowany";
        normalMode[0] = "Tryb normalny";
        homescreen[0] = "Ekran główny";
        homescreenOptions[0] = "Opcje ekranu głównego";
        statistics[0] = "Statystyki";
        messageReader[0] = "Przeglądarka wiadomości";
        appointments[0] = "Lista spotkań";
        today[0] = "Dziś";
        newEvent[0] = "Nowe zdarzenie";
        pictures[0] = "Obrazy";
        noEventsToday[0] = "Brak zdarzeń na dziś";
        captureVideo[0] = "Nagraj film";
        musicAndSounds[0] = "Muzyka i dźwięki";
        videos[0] = "Filmy";
        addContact[0] = "Nowy kontakt";
        emailMessage[0] = "Wiadomość E-Mail";
        options[0] = "Opcje";
        reset[0] = "Resetuj";
        shortcut1[0] = "Skrót 1";
        shortcut2[0] = "Skrót 2";
        shortcut3[0] = "Skrót 3";
        shortcut4[0] = "Skrót 4";
        wallpaper[0] = "Tapeta";
        homeKeys[0] = "Przyciski główne";
        contacts[0] = "Kontakty";
        takePicture[0] = "Zrób zdjęcie";
    }

    public static void loadRomanian()
    {
        createSms[0] = "Creare SMS";
        player[0] = "Player";
        inbox[0] = "Inbox mesaje";
        expertMode[0] = "Mod expert";
        normalMode[0] = "Mod normal";
        homescreen[0] = "Ecran de pornire";
        homescreenOptions[0] = "Op\u0163iuni ecran de pornire";
        statistics[0] = "Statistici";
        messageReader[0] = "Cititor mesaj";
        appointments[0] = "Vizualizare mesaj";
        today[0] = "Ast\u0103zi";
        newEvent[0] = "Eveniment nou";
        pictures[0] = "Imagini";
        noEventsToday[0] = "Nici un eveniment azi";
        captureVideo[0] = "Captur\u0103 video";
        musicAndSounds[0] = "Muzic\u0103 \u015fi sunete";
        videos[0] = "Videoclipuri";
        addContact[0] = "Contact nou";
        emailMessage[0] = "Mesaj email";
        options[0] = "Op\u0163iuni";
        reset[0] = "Reini\u0163ializ";
        shortcut1[0] = "Comand\u0103 Rapid\u0103 1";
        shortcut2[0] = "Comand\u0103 Rapid\u0103 2";
        shortcut3[0] = "Comand\u0103 Rapid\u0103 3";
        shortcut4[0] = "Comand\u0103 Rapid\u0103 4";
        wallpaper[0] = "Imagine Fundal";
        homeKeys[0] = "Taste interne";
        contacts[0] = "Contacte";
        takePicture[0] = "Preluare imagine";
    }

    public static void loadSlovak()
    {
        createSms[0] = "Vytvori\u0165 SMS";
        player[0] = "Prehráva\u010d";
        inbox[0] = "Prijaté správy";
        expertMode[0] = "Expert mód";
        normalMode[0] = "Normálny mód";
        homescreen[0] = "Hlavná obrazovka";
        homescreenOptions[0] = "Vo\u013eby hlav. obrazovky";
        statistics[0] = "Štatisktika";
        messageReader[0] = "Prehliada\u010d správ";
        appointments[0] = "Prehliada\u010d stretnutí";
        today[0] = "Dnes";
        newEvent[0] = "Vytvori\u0165 udalos\u0165";
        pictures[0] = "Obrázky";
        noEventsToday[0] = "Žiadny záznam";
        captureVideo[0] = "Nahraj video";
        musicAndSounds[0] = "Hudba a zvuky";
        videos[0] = "Video";
        addContact[0] = "Pridaj kontakt";
        emailMessage[0] = "Email";
        options[0] = "Vo\u013eby";
        reset[0] = "Reset";
        shortcut1[0] = "Skratka 1";
        shortcut2[0] = "Skratka 2";
        shortcut3[0] = "Skratka 3";
        shortcut4[0] = "Skratka 4";
        wallpaper[0] = "Tapeta";
        homeKeys[0] = "Vlastné tla\u010didlá";
        contacts[0] = "Kontakty";
        takePicture[0] = "Vyfotografova\u0165";
    }

    /**
     * Loads French labels; messageReader, emailMessage and options end in a space, and contacts
     * keeps the same spelling as in English.
     */
    public static void loadFrench()
    {
        createSms[0] = "Nouveau SMS";
        player[0] = "Media";
        inbox[0] = "Boîte réception";
        expertMode[0] = "Mode Expert";
        normalMode[0] = "Mode Normal";
        homescreen[0] = "Accueil";
        homescreenOptions[0] = "Options Accueil";
        statistics[0] = "Statistiques";
        messageReader[0] = "Messages ";
        appointments[0] = "Rendez-vous";
        today[0] = "Aujourd'hui";
        newEvent[0] = "Nouv. Evénement";
        pictures[0] = "Images";
        // The count is written as the digit 0 inside the label text; it is a fixed string, not a
        // number filled in at run time.
        noEventsToday[0] = "0 Evénement Aujourd'hui";
        captureVideo[0] = "Caméra Vidéo";
        musicAndSounds[0] = "Sons et Musiques";
        videos[0] = "Vidéos";
        addContact[0] = "Ajouter un contact";
        emailMessage[0] = "Email ";
        options[0] = "Options ";
        reset[0] = "Remise À Zéro";
        shortcut1[0] = "Raccourci 1";
        shortcut2[0] = "Raccourci 2";
        shortcut3[0] = "Raccourci 3";
        shortcut4[0] = "Raccourci 4";
        wallpaper[0] = "Papier peint";
        homeKeys[0] = "Mes touches";
        contacts[0] = "Contacts";
        // takePicture is the last slot set here, so once this call returns all 29 labels hold
        // French text.
        takePicture[0] = "Prendre image";
    }
}
