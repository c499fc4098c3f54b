/*
 * Holds the app's localised UI labels as static one-slot String arrays and fills them through one
 * loader method per language or regional variant. Every loader writes slot 0 of the same arrays,
 * which is all of them except spare and label100. So calling any loader replaces the previous
 * language outright, with no clearing step. The array references are final and only their contents
 * change, so code holding one of these arrays reads whichever language was loaded last. Before any
 * loader runs every slot is null, and when loaders are called in sequence the last call wins.
 */
package app.ui;

// Localised UI labels; each loader overwrites the shared single-element arrays.
public final class LocaleStrings {
    /**
     * Each label is a final one-element array rather than a String so the same reference can be
     * handed out once and still show the current language after a later loader replaces slot 0; a
     * String copied out of the slot keeps the old text. Index 0 is the only index written anywhere
     * in this class.
     */
    public static final String[] refresh = new String[1];
    /**
     * In loadSimplifiedChineseLabels this and setupHomeScreen receive identical text, so the two
     * cannot be told apart by their label in that language.
     */
    public static final String[] homeScreen = new String[1];
    public static final String[] homeKeys = new String[1];
    public static final String[] layout = new String[1];
    public static final String[] clock = new String[1];
    /**
     * Some loaders give this the same text as refresh: loadItalianLabels uses "Aggiorna" for both
     * and loadPortugueseLabels "Atualizar" for both. Code that needs to distinguish the two
     * actions cannot go by the label string.
     */
    public static final String[] download = new String[1];
    public static final String[] lastConnection = new String[1];
    public static final String[] storiesDownloaded = new String[1];
    public static final String[] connectingToServer = new String[1];
    public static final String[] downloadingContent = new String[1];
    public static final String[] downloadError = new String[1];
    public static final String[] refreshFailed = new String[1];
    public static final String[] newStories = new String[1];
    /**
     * A unit suffix whose width varies: most loaders store "K", loadFrenchLabels stores "Ko" and
     * loadFrenchAltLabels "Kb", so text built around it should not assume one character.
     */
    public static final String[] kilobyte = new String[1];
    /**
     * Holds the word for a switched-off setting; in loadDutchLabels it shares the text "Uit" with
     * disabled.
     */
    public static final String[] off = new String[1];
    public static final String[] slow = new String[1];
    public static final String[] medium = new String[1];
    public static final String[] fast = new String[1];
    public static final String[] centered = new String[1];
    public static final String[] leftJustified = new String[1];
    public static final String[] always = new String[1];
    /**
     * Italian, Dutch, Turkish and the alternative French loader word this as manual-only instead
     * of a literal "never", while the remaining loaders use the plain negative.
     */
    public static final String[] never = new String[1];
    public static final String[] homeNetworkOnly = new String[1];
    public static final String[] addChannels = new String[1];
    public static final String[] manageChannels = new String[1];
    public static final String[] downloadInProgress = new String[1];
    public static final String[] subscriptionLabel = new String[1];
    public static final String[] connectionDetails = new String[1];
    public static final String[] viewAllStories = new String[1];
    public static final String[] setupHomeScreen = new String[1];
    /**
     * None of the loaders in this class writes spare, so its slot stays at whatever was last
     * stored in it, which is null at class load.
     */
    public static final String[] spare = new String[1];
    public static final String[] allChannels = new String[1];
    /**
     * Stored forms differ between loaders: most bracket the word, loadTraditionalChineseLabels
     * stores a bare word and loadDutchLabels includes a leading space inside the literal. Every
     * string is used exactly as written.
     */
    public static final String[] emptyPlaceholder = new String[1];
    public static final String[] storiesLabel = new String[1];
    public static final String[] noStories = new String[1];
    public static final String[] storyUnavailable = new String[1];
    public static final String[] channelEmptyMessage = new String[1];
    public static final String[] downloadSuccess = new String[1];
    /**
     * In loadDutchLabels this equals off, and in loadSpanishLatinLabels it equals off as well
     * ("Desactivado"), so those two languages show the same word for both states.
     */
    public static final String[] disabled = new String[1];
    public static final String[] keyIconsHint = new String[1];
    /** Set from setting 100 by StringTables.applyLanguage. */
    public static final String[] label100 = new String[1];

    /**
     * Writes the Spanish labels into slot 0 of each shared array. The assignment order has no
     * effect on the result, since every statement targets a different array and nothing reads the
     * slots here. After this call returns, every label except spare and label100 is Spanish
     * regardless of which loader ran before.
     */
    public static void loadSpanishLabels() {
        refresh[0] = "Actualizar";
        homeKeys[0] = "Teclas";
        layout[0] = "Diseño";
        clock[0] = "Reloj";
        download[0] = "Descarga";
        lastConnection[0] = "Ultima Conexión:";
        storiesDownloaded[0] = "Textos Descargados:";
        connectingToServer[0] = "Conectando al Servidor…";
        downloadingContent[0] = "Descargando Contenido…";
        downloadError[0] = "Se ha producido un error durante la descarga.";
        downloadSuccess[0] = "Conexión Realizada";
        newStories[0] = "Nuevos Textos:";
        kilobyte[0] = "K";
        off[0] = "Desactivado";
        slow[0] = "Lento ";
        medium[0] = "Medio";
        fast[0] = "Rápido";
        centered[0] = "Centrado";
        leftJustified[0] = "Justificado Izquierda";
        always[0] = "Siempre";
        never[0] = "Nunca";
        homeNetworkOnly[0] = "Sólo Red Propia";
        downloadInProgress[0] = "Descargando";
        subscriptionLabel[0] = "Su Suscripción:";
        manageChannels[0] = "Gestionar Mis Canales";
        connectionDetails[0] = "Detalles Conexión";
        viewAllStories[0] = "Ver todos los Textos";
        homeScreen[0] = "Pantalla Inicio";
        setupHomeScreen[0] = "Config. Pantalla Inicio";
        addChannels[0] = "Añadir Nuevo Canal";
        refreshFailed[0] = "Imposible Actualizar";
        disabled[0] = "Deshabilitado";
        // The escaped quotes put literal quotation marks around the word naming the Show option,
        // so the hint displays it quoted.
        keyIconsHint[0] = "Para cambiar la configuración de esta tecla, los iconos deben estar configurados a \"Mostrar\". ";

        // The channel and story listing labels below are set in the same call as the settings
        // labels above, so both groups always switch language together.
        allChannels[0] = "Todos los Canales";
        emptyPlaceholder[0] = "[Vacío]";
        storiesLabel[0] = "Textos:";
        channelEmptyMessage[0] = "Canal sin artículos.";
        storyUnavailable[0] = "Texto no disponible";
        noStories[0] = "Sin Textos";
    }

    /**
     * Fills the shared arrays with Simplified Chinese text. Here homeScreen and setupHomeScreen
     * get the same string, and kilobyte keeps the Latin "K" used by most other loaders, so numeric
     * size text reads the same across these languages.
     */
    public static void loadSimplifiedChineseLabels() {
        refresh[0] = "刷新";
        homeKeys[0] = "设置按键";
        layout[0] = "布局";
        clock[0] = "时钟";
        download[0] = "连接模式";
        lastConnection[0] = "上次连接时间:";
        storiesDownloaded[0] = "已下载报刊:";
        connectingToServer[0] = "正在连接服务器…";
        downloadingContent[0] = "内容下载中…";
        downloadError[0] = "下载过程中出错";
        downloadSuccess[0] = "下载成功";
        newStories[0] = "新报刊:";
        kilobyte[0] = "K";
        off[0] = "关闭";
        slow[0] = "慢";
        medium[0] = "中";
        fast[0] = "快";
        centered[0] = "居中";
        leftJustified[0] = "左对齐";
        always[0] = "总是";
        never[0] = "从不";
        // This variant folds an "on" prefix into the label itself, so the full text is shown as
        // one option rather than being composed from off and a qualifier.
        homeNetworkOnly[0] = "开启:仅限本地网络";
        downloadInProgress[0] = "下载已在进行中";
        subscriptionLabel[0] = "你的订阅内容:";
        manageChannels[0] = "管理我的频道";
        connectionDetails[0] = "连接明细";
        viewAllStories[0] = "查看所有报刊";
        homeScreen[0] = "设置主屏";
        setupHomeScreen[0] = "设置主屏";
        addChannels[0] = "添加新频道";
        refreshFailed[0] = "无法刷新";
        disabled[0] = "已取消";
        keyIconsHint[0] = "图标设为显示时才可对此按键进行设置更改.";

        allChannels[0] = "全部频道";
        emptyPlaceholder[0] = "[空]";
        storiesLabel[0] = "报刊:";
        channelEmptyMessage[0] = "此频道无文章.";
        storyUnavailable[0] = "报刊不可用";
        noStories[0] = "无报刊";
    }

    /**
     * Fills the shared arrays with Traditional Chinese text. Unlike most loaders, several labels
     * here carry no trailing colon or ellipsis (connectingToServer, newStories, subscriptionLabel,
     * storiesLabel), so any punctuation a screen shows must come from the string itself, not from
     * surrounding code.
     */
    public static void loadTraditionalChineseLabels() {
        refresh[0] = "重整理";
        homeKeys[0] = "首頁鍵";
        layout[0] = "佈局";
        clock[0] = "時鐘";
        download[0] = "下載";
        lastConnection[0] = "前一通連結:";
        storiesDownloaded[0] = "已下載報導:";
        connectingToServer[0] = "連結到伺服器";
        downloadingContent[0] = "正在下載內容….";
        downloadError[0] = "下載出錯";
        downloadSuccess[0] = "連接成功:";
        newStories[0] = "新報導";
        kilobyte[0] = "K";
        off[0] = "關";
        slow[0] = "慢";
        medium[0] = "中";
        fast[0] = "快";
        centered[0] = "置中";
        leftJustified[0] = "靠左對齊";
        always[0] = "永遠";
        never[0] = "從不";
        homeNetworkOnly[0] = "僅原註冊網路";
        downloadInProgress[0] = "下載已在進行";
        subscriptionLabel[0] = "已註冊的頻道";
        manageChannels[0] = "管理我的頻道";
        connectionDetails[0] = "連接內容";
        viewAllStories[0] = "查看所有報導";
        homeScreen[0] = "首頁畫面";
        setupHomeScreen[0] = "設定首頁畫面";
        addChannels[0] = "新增頻道";
        refreshFailed[0] = "無法更新";
        disabled[0] = "取消";
        keyIconsHint[0] = "圖像必須先設為顯示後才能變更此按鍵設定";

        // In this loader emptyPlaceholder has no brackets, unlike most other loaders.
        allChannels[0] = "所有頻道";
        emptyPlaceholder[0] = "空白";
        storiesLabel[0] = "報導";
        channelEmptyMessage[0] = "此頻道沒有文章";
        storyUnavailable[0] = "此敘述已不存在";
        noStories[0] = "無敘述";
    }

    /**
     * A second Spanish set with its own vocabulary, for example "Transferir" for download where
     * loadSpanishLabels uses "Descarga". A caller picks one or the other; because each writes the
     * same slots, whichever runs last decides every label.
     */
    public static void loadSpanishLatinLabels() {
        refresh[0] = "Actualizar";
        homeKeys[0] = "Teclas principales";
        layout[0] = "Formato";
        clock[0] = "Reloj";
        download[0] = "Transferir";
        lastConnection[0] = "Ultima conexión";
        storiesDownloaded[0] = "Historias transferidas";
        connectingToServer[0] = "Conectando al servidor…";
        downloadingContent[0] = "Transfiriendo contenido…";
        downloadError[0] = "Error ocurrió durante la transferencia";
        downloadSuccess[0] = "Transferencia exitosa";
        newStories[0] = "Historias nuevas";
        kilobyte[0] = "K";
        off[0] = "Apagado";
        slow[0] = "Lento";
        medium[0] = "Medio";
        fast[0] = "Rápido";
        centered[0] = "Centrado";
        leftJustified[0] = "Justificado izquierdo";
        always[0] = "Siempre";
        never[0] = "Nunca";
        homeNetworkOnly[0] = "Sólo red local";
        downloadInProgress[0] = "Actualización en proceso";
        subscriptionLabel[0] = "Su suscripción";
        manageChannels[0] = "Administrar mis canales";
        connectionDetails[0] = "Detalles de conexión";
        viewAllStories[0] = "Ver todas las historias";
        homeScreen[0] = "Pantalla principal";
        setupHomeScreen[0] = "Prog pantalla principal";
        addChannels[0] = "Agregar canales nuevos";
        refreshFailed[0] = "No se puede actualizar";
        disabled[0] = "Desactivado";
        keyIconsHint[0] = "Iconos deben estar programados como Mostrar para poder cambiar la tecla";

        allChannels[0] = "Todos los canales";
        emptyPlaceholder[0] = "[en blanco]";
        storiesLabel[0] = "Historias:";
        channelEmptyMessage[0] = "Este canal no tiene artículos";
        storyUnavailable[0] = "Esta historia ya no está disponible";
        noStories[0] = "Sin historia";

    }

    // Italian Labels
    public static void loadItalianLabels() {
        // Fills the shared arrays with Italian text. Here download and refresh share the word
        // "Aggiorna", and never is phrased as manual-only. Later assignments in this method do not
        // depend on earlier ones.
        refresh[0] = "Aggiorna";
        homeKeys[0] = "Tasti funzione";
        layout[0] = "Disposizione";
        clock[0] = "Orologio";
        // Identical to refresh above, so both options render with the same word in Italian.
        download[0] = "Aggiorna";
        lastConnection[0] = "Ultima connessione:";
        storiesDownloaded[0] = "Argomenti scaricati:";
        connectingToServer[0] = "Connessione al Server in corso…";
        downloadingContent[0] = "Download contenuto";
        downloadError[0] = "Si è verificato un errore durante il download";
        downloadSuccess[0] = "Download completato";
        newStories[0] = "Nuovi argomenti:";
        kilobyte[0] = "K";
        off[0] = "Off";
        slow[0] = "Lento";
        medium[0] = "Medio";
        fast[0] = "Veloce";
        centered[0] = "Centrato";
        leftJustified[0] = "Giustificato a sinistra";
        always[0] = "Sempre";
        never[0] = "Solo manuale";
        homeNetworkOnly[0] = "Solo rete locale";
        downloadInProgress[0] = "Aggiornamento già in corso";
        subscriptionLabel[0] = "Abbonamento:";
        manageChannels[0] = "Modifica/Rimuovi canali";
        connectionDetails[0] = "Dettagli connessione";
        viewAllStories[0] = "Visualizza tutti gli argomenti";
        // Italian words the home-screen labels around a standby display; setupHomeScreen below
        // follows the same wording, so the two stay consistent if either changes.
        homeScreen[0] = "Display in standby";
        setupHomeScreen[0] = "Imposta display in standby";
        addChannels[0] = "Aggiungi nuovi canali";
        refreshFailed[0] = "Impossibile aggiornare";
        disabled[0] = "Disabilitato";
        keyIconsHint[0] = "Per modificare l'impostazione del tasto è necessario visualizzare le icone.";

        allChannels[0] = "Tutti i canali";
        emptyPlaceholder[0] = "[Vuoto]";
        storiesLabel[0] = "Argomenti:";
        channelEmptyMessage[0] = "Canale senza articoli.";
        storyUnavailable[0] = "L'argomento non è più disponibile";
        noStories[0] = "Nessun argomento";
    }

    // German Labels
    public static void loadGermanLabels() {
        // Fills the shared arrays with German text. Several labels here (layout, homeScreen,
        // setupHomeScreen, download) keep English wording, so the German and English loaders store
        // the same strings for those fields.
        refresh[0] = "Aktualisieren";
        homeKeys[0] = "Softkeys";
        layout[0] = "Layout";
        clock[0] = "Uhr";
        download[0] = "Download";
        lastConnection[0] = "Letzte Verbindung";
        storiesDownloaded[0] = "Runtergeladene Berichte:";
        connectingToServer[0] = "Zum Server verbinden……";
        downloadingContent[0] = "Dateien runterladen…..";
        downloadError[0] = "Während des Downloads ist ein Fehler aufgetreten";
        downloadSuccess[0] = "Download erfolgreich";
        newStories[0] = "Neue Berichte:";
        kilobyte[0] = "K";
        off[0] = "Aus";
        slow[0] = "Langsam";
        medium[0] = "Mittel";
        fast[0] = "Schnell";
        centered[0] = "Zentriert";
        leftJustified[0] = "Linksbündig";
        always[0] = "Immer";
        never[0] = "Nie";
        homeNetworkOnly[0] = "Nur im Heimatnetz";
        downloadInProgress[0] = "Download läuft bereits";
        subscriptionLabel[0] = "Ihr Abonnement:";
        manageChannels[0] = "Kanäle verwalten";
        connectionDetails[0] = "Verbindungsdetails";
        viewAllStories[0] = "Alle Berichte anzeigen";
        homeScreen[0] = "Home Screen";
        setupHomeScreen[0] = "Setup Home Screen";
        addChannels[0] = "Neue Kanäle";
        refreshFailed[0] = "Aktualisieren nicht möglich";
        disabled[0] = "Ausgeschaltet";
        keyIconsHint[0] = "Ikons müssen angezeigt werden, damit die Einstellung für diese Taste geändert werden kann.";

        allChannels[0] = "Alle Kanäle";
        emptyPlaceholder[0] = "[Leer]";
        storiesLabel[0] = "Berichte:";
        channelEmptyMessage[0] = "Auf diesem Kanal gibt es keine Berichte. ";
        storyUnavailable[0] = "Dieser Bericht ist nicht länger verfügbar";
        noStories[0] = "Kein Bericht";
    }

    // Dutch Labels
    public static void loadDutchLabels() {
        // Fills the shared arrays with Dutch text. Here off and disabled both become "Uit", and
        // channel-related labels use the compound "InfoKanalen" rather than the plain word used
        // elsewhere. A change of that term needs editing in manageChannels, addChannels,
        // allChannels and channelEmptyMessage.
        refresh[0] = "Vernieuw";
        homeKeys[0] = "Navigatietoetsen";
        layout[0] = "Opmaak";
        clock[0] = "Klok";
        download[0] = "Bijwerken";
        lastConnection[0] = "Laatste verbinding:";
        storiesDownloaded[0] = "Gedownloade artikels:";
        connectingToServer[0] = "Verbinden met server...";
        downloadingContent[0] = "Downloaden inhoud...";
        downloadError[0] = "Download fout";
        downloadSuccess[0] = "Download voltooid";
        newStories[0] = "Nieuwe artikels:";
        kilobyte[0] = "K";
        off[0] = "Uit";
        slow[0] = "Traag";
        medium[0] = "Medium";
        fast[0] = "Snel";
        centered[0] = "Gecentreerd";
        leftJustified[0] = "Links uitgelijnd";
        always[0] = "Altijd";
        never[0] = "Alleen handmatig";
        homeNetworkOnly[0] = "Alleen eigen netwerk";
        downloadInProgress[0] = "Downloaden reeds bezig";
        subscriptionLabel[0] = "Uw aanmelding:";
        manageChannels[0] = "Beheer Mijn InfoKanalen";
        connectionDetails[0] = "Verbindingsdetails";
        viewAllStories[0] = "Bekijk alle artikels";
        homeScreen[0] = "Startscherm";
        setupHomeScreen[0] = "Startscherm setup";
        addChannels[0] = "Nieuwe InfoKanalen";
        refreshFailed[0] = "Vernieuwen onmogelijk";
        // Same text as off above, so the two states show one word in Dutch.
        disabled[0] = "Uit";
        keyIconsHint[0] = "Pictogrammen moeten op Weergeven staan, om de instelling van deze toets te kunnen wijzigen.";

        allChannels[0] = "Alle InfoKanalen";
        emptyPlaceholder[0] = " [Leeg]";
        storiesLabel[0] = "Artikels:";
        channelEmptyMessage[0] = "Dit InfoKanaal heeft geen artikels";
        storyUnavailable[0] = "Dit artikel is niet meer beschikbaar";
        noStories[0] = "Geen artikel";
    }

    // Portuguese Labels
    public static void loadPortugueseLabels() {
        // Fills the shared arrays with Brazilian-style Portuguese text. download and refresh both
        // become "Atualizar"; loadPortugueseEuropeanLabels is a separate set with different
        // spelling and vocabulary, and whichever of the two runs last wins.
        refresh[0] = "Atualizar";
        homeKeys[0] = "Teclas Princ.";
        layout[0] = "Posição";
        clock[0] = "Relógio";
        download[0] = "Atualizar";
        lastConnection[0] = "Última Conexão:";
        // Abbreviated with periods, so the label fits a shorter field than the spelled-out forms
        // used by other loaders.
        storiesDownloaded[0] = "Hist. Baixad.:";
        connectingToServer[0] = "Conectando ao servidor…";
        downloadingContent[0] = "Download de Conteúdo…";
        downloadError[0] = "Ocorreu um erro durante o download.";
        downloadSuccess[0] = "Download com Sucesso";
        newStories[0] = "Novas Histórias:";
        kilobyte[0] = "K";
        off[0] = "Desligado";
        slow[0] = "Devagar";
        medium[0] = "Médio";
        fast[0] = "Rápido";
        centered[0] = "Centralizado";
        leftJustified[0] = "Justificado esquerdo";
        always[0] = "Sempre";
        never[0] = "Nunca";
        homeNetworkOnly[0] = "Apenas Rede Princ.";
        downloadInProgress[0] = "O download já está em andamento.";
        subscriptionLabel[0] = "Sua Assinatura:";
        manageChannels[0] = "Gerenciar Meus Canais";
        connectionDetails[0] = "Detalhes da Conexão";
        viewAllStories[0] = "Visualizar Todas Histórias";
        homeScreen[0] = "Tela inicial";
        setupHomeScreen[0] = "Configurar Tela Inicial";
        addChannels[0] = "Adicionar Novo Canais";
        refreshFailed[0] = "Não Atualizada";

        // As in every loader, disabled is assigned after refreshFailed; the blank line above does
        // not skip any field.
        disabled[0] = "Desativado";
        keyIconsHint[0] = "Os ícones devem ser definidos como Mostrar para alterarem a config. desta tecla.";

        allChannels[0] = "Todos os Canais";
        emptyPlaceholder[0] = "[Vazio]";
        storiesLabel[0] = "Histórias:";
        channelEmptyMessage[0] = "Este canal não possui artigos.";
        storyUnavailable[0] = "Esta história não está mais disponível";
        noStories[0] = "Sem Histórias";
    }

    // French - French
    public static void loadFrenchLabels() {
        // Fills the shared arrays with French text. This is the only loader that stores "Ko" for
        // kilobyte; the alternative French loader below stores "Kb" instead, so switching between
        // the two French sets also changes the size suffix.
        refresh[0] = "Rafraîchir";
        homeKeys[0] = "Touches d'accueil";
        layout[0] = "Schéma";
        clock[0] = "Horloge";
        download[0] = "Télécharger";
        lastConnection[0] = "Dernière connexion:";
        storiesDownloaded[0] = "Articles téléchargés:";
        connectingToServer[0] = "Connexion au serveur";
        downloadingContent[0] = "Téléchargement de contenu...";
        downloadError[0] = "Une erreur s'est produite pendant le téléchargement";
        downloadSuccess[0] = "Téléchargement réussi";
        newStories[0] = "Nouveaux articles:";
        // French abbreviation for the kilobyte unit, two characters wide instead of the single "K"
        // most loaders use.
        kilobyte[0] = "Ko";
        off[0] = "Non";
        slow[0] = "Lent";
        medium[0] = "Moyen";
        fast[0] = "Rapide";
        centered[0] = "Centré";
        leftJustified[0] = "Justifié à gauche";
        always[0] = "Toujours";
        never[0] = "Jamais";
        homeNetworkOnly[0] = "Réseau d'origine seulement";
        downloadInProgress[0] = "Téléchargement déjà en cours";
        subscriptionLabel[0] = "Votre abonnement:";
        manageChannels[0] = "Gérer mes canaux";
        connectionDetails[0] = "Détails de la connexion";
        viewAllStories[0] = "Voir tous les articles";
        homeScreen[0] = "Accueil";
        setupHomeScreen[0] = "Configurer écran d'accueil";
        addChannels[0] = "Ajouter un canaux";
        refreshFailed[0] = "Impossible de rafraîchir";
        disabled[0] = "Désactivé";
        keyIconsHint[0] = "Réglez les icônes à \"Afficher\" pour modifier le réglage de cette touche.";

        allChannels[0] = "Tous les canaux";
        emptyPlaceholder[0] = "[Vide]";
        storiesLabel[0] = "Articles:";
        channelEmptyMessage[0] = "Ce canal ne comporte aucun article.";
        storyUnavailable[0] = "Cet article n'est plus disponible";
        noStories[0] = "Aucun article";
    }

    // English - English
    public static void loadEnglishLabels() {
        // Fills the shared arrays with English text. loadEnglishAltLabels stores nearly identical
        // strings, differing in centered ("Centred" there) and in the spacing of newStories. A
        // wording change made here is not picked up by that method and must be repeated there if
        // both should match.
        refresh[0] = "Refresh";
        homeKeys[0] = "Home Keys";
        layout[0] = "Layout";
        clock[0] = "Clock";
        download[0] = "Download";
        lastConnection[0] = "Last Connection:";
        storiesDownloaded[0] = "Stories Downloaded:";
        connectingToServer[0] = "Connecting to Server…";
        downloadingContent[0] = "Downloading Content…";
        downloadError[0] = "An error occurred during download";
        downloadSuccess[0] = "Download Successful";
        newStories[0] = "New Stories:";
        kilobyte[0] = "K";
        off[0] = "Off";
        slow[0] = "Slow";
        medium[0] = "Medium";
        fast[0] = "Fast";
        centered[0] = "Centered";
        leftJustified[0] = "Left-Justified";
        always[0] = "Always";
        never[0] = "Never";
        homeNetworkOnly[0] = "Home Network Only";
        downloadInProgress[0] = "Downloading is already in progress";
        subscriptionLabel[0] = "Your Subscription:";
        manageChannels[0] = "Manage My Channels";
        connectionDetails[0] = "Connection Details";
        viewAllStories[0] = "View All Stories";
        homeScreen[0] = "Home Screen";
        setupHomeScreen[0] = "Setup Home Screen";
        addChannels[0] = "Add New Channels";
        refreshFailed[0] = "Unable to Refresh";
        disabled[0] = "Disabled";
        keyIconsHint[0] = "Icons must be set to Show in order to change the setting for this key.";

        allChannels[0] = "All Channels";
        emptyPlaceholder[0] = "[Blank]";
        storiesLabel[0] = "Stories:";
        channelEmptyMessage[0] = "This channel has no articles.";
        storyUnavailable[0] = "That story is no longer available";
        noStories[0] = "No Story";
    }

    // French - French (alternative wording)
    public static void loadFrenchAltLabels() {
        // Fills the shared arrays with an alternative French wording that differs from
        // loadFrenchLabels in most fields, for example "Actualiser" for refresh and "Brèves" for
        // stories. Colons here are preceded by a space, so labels built by appending a value get
        // that spacing from the string.
        refresh[0] = "Actualiser";
        homeKeys[0] = "Mes touches";
        layout[0] = "Affichage";
        clock[0] = "Horloge";
        download[0] = "Mise à jour";
        lastConnection[0] = "Dernière connexion :";
        storiesDownloaded[0] = "Brèves téléchargées :";
        connectingToServer[0] = "Connexion en cours…";
        downloadingContent[0] = "Téléchargement...";
        downloadError[0] = "Erreur pendant le téléchargement";
        downloadSuccess[0] = "Téléchargement effectué";
        newStories[0] = "Nouvelles brèves :";
        // Stores "Kb" where loadFrenchLabels stores "Ko", so the unit suffix changes with the
        // chosen French variant.
        kilobyte[0] = "Kb";
        off[0] = "Désactivé";
        slow[0] = "Lent";
        medium[0] = "Moyen";
        fast[0] = "Rapide";
        centered[0] = "Centré";
        leftJustified[0] = "Justifié à gauche";
        always[0] = "Toujours";
        // Manual-only wording for never, matching the Italian, Dutch and Turkish loaders rather
        // than loadFrenchLabels.
        never[0] = "Manuel";
        homeNetworkOnly[0] = "Réseaux privés seulement";
        downloadInProgress[0] = "Le téléchargement est déja en cours";
        subscriptionLabel[0] = "Votre abonnement :";
        manageChannels[0] = "Gérer mes canaux";
        connectionDetails[0] = "Détails de connexion";
        viewAllStories[0] = "Voir toutes les brèves";

        homeScreen[0] = "Ecran accueil";
        setupHomeScreen[0] = "Configurer écran d'accueil";
        addChannels[0] = "Ajouter nouveaux canaux";
        refreshFailed[0] = "Impossible d'actualiser";
        disabled[0] = "Désactivé(e)";
        keyIconsHint[0] = "Pour configurer les icônes, paramétrez les en tant qu'affichées";

        allChannels[0] = "Tous les canaux";
        emptyPlaceholder[0] = "[Vide]";
        storiesLabel[0] = "Brèves :";
        channelEmptyMessage[0] = "Ce canal est vide";
        storyUnavailable[0] = "Cette brève n'est plus disponible";
        noStories[0] = "Pas de brève";
    }

    // English (Invariant)
    public static void loadEnglishAltLabels() {
        // Fills the shared arrays with a second English set. download is assigned before clock
        // here, unlike the other loaders, but since each statement writes a different array the
        // order makes no difference.
        refresh[0] = "Refresh";
        homeKeys[0] = "Home Keys";
        layout[0] = "Layout";
        download[0] = "Download";
        clock[0] = "Clock";
        lastConnection[0] = "Last Connection:";
        storiesDownloaded[0] = "Stories Downloaded:";
        connectingToServer[0] = "Connecting to Server…";
        downloadingContent[0] = "Downloading Content…";
        downloadError[0] = "An error occurred during download";
        downloadSuccess[0] = "Download Successful";
        // Unlike loadEnglishLabels, this literal ends with a space after the colon, and the space
        // is displayed as part of the label.
        newStories[0] = "New Stories: ";
        kilobyte[0] = "K";
        off[0] = "Off";
        slow[0] = "Slow";
        medium[0] = "Medium";
        fast[0] = "Fast";
        // Uses the "Centred" spelling, the only textual difference in centered between the two
        // English loaders.
        centered[0] = "Centred";
        leftJustified[0] = "Left-Justified";
        always[0] = "Always";
        never[0] = "Never";
        homeNetworkOnly[0] = "Home Network Only";
        downloadInProgress[0] = "Downloading is already in progress";
        subscriptionLabel[0] = "Your Subscription:";
        manageChannels[0] = "Manage My Channels";
        connectionDetails[0] = "Connection Details";
        viewAllStories[0] = "View All Stories";

        homeScreen[0] = "Home Screen";
        setupHomeScreen[0] = "Setup Home Screen";
        addChannels[0] = "Add New Channels";
        refreshFailed[0] = "Unable to Refresh";
        disabled[0] = "Disabled";
        keyIconsHint[0] = "Icons must be set to Show in order to change the setting for this key.";

        allChannels[0] = "All Channels";
        emptyPlaceholder[0] = "[Blank]";
        storiesLabel[0] = "Stories:";
        channelEmptyMessage[0] = "This channel has no articles.";
        storyUnavailable[0] = "That story is no longer available";
        noStories[0] = "No Story";
    }

    /**
     * Fills the shared arrays with European Portuguese text, separate from loadPortugueseLabels:
     * for example "Actualizar" and "Ligação" instead of "Atualizar" and "Conexão". The feminine
     * adjective forms for off, slow, medium and fast are stored as fixed strings, so they do not
     * adapt to any noun they are shown next to.
     */
    public static void loadPortugueseEuropeanLabels() {
        refresh[0] = "Actualizar";
        homeKeys[0] = "Teclas";
        layout[0] = "Disposição";
        clock[0] = "Relógio";
        download[0] = "Actualização";
        lastConnection[0] = "Última Ligação:";
        storiesDownloaded[0] = "Notícias Transferidas:";
        connectingToServer[0] = "A Ligar ao Servidor…";
        downloadingContent[0] = "A Transferir Conteúdo…";
        downloadError[0] = "Ocorreu um Erro Durante a Transferência";
        downloadSuccess[0] = "Transferência Bem Sucedida";
        newStories[0] = "Novas Notícias:";
        kilobyte[0] = "K"; 
        off[0] = "Desligada";
        slow[0] = "Lenta";
        medium[0] = "Média";
        fast[0] = "Rápida";
        centered[0] = "Centrado";
        // Abbreviated to fit, unlike the spelled-out form in loadPortugueseLabels.
        leftJustified[0] = "Justificado à Esq.";
        always[0] = "Sempre";
        never[0] = "Nunca";
        homeNetworkOnly[0] = "Apenas Rede Origem";
        downloadInProgress[0] = "Actualização já em Curso";
        subscriptionLabel[0] = "A Sua Subscrição:"; 
        manageChannels[0] = "Gerir Canais"; 
        connectionDetails[0] = "Detalhes da Ligação"; 
        viewAllStories[0] = "Todas as Notícias";

        homeScreen[0] = "Ecrã Principal";
        setupHomeScreen[0] = "Definir Ecrã Principal";
        addChannels[0] = "Adicionar Canais"; 
        refreshFailed[0] = "Impossível Actualizar";
        disabled[0] = "Desactivado";
        keyIconsHint[0] = "Apenas com os Ícones Definidos Para Mostrar é que Pode Alterar esta Tecla."; 

        allChannels[0] = "Todos os Canais";
        emptyPlaceholder[0] = "[Em Branco]"; 
        storiesLabel[0] = "Notícias:"; 
        channelEmptyMessage[0] = "Este Canal não tem Artigos."; 
        storyUnavailable[0] = "A Notícia já não Está Disponível"; 
        noStories[0] = "Sem Notícias"; 
    }

    // Turkish Labels
    public static void loadTurkishLabels() {
        // Fills the shared arrays with Turkish text. never uses manual-only wording, and
        // manageChannels combines edit and remove into one label, as loadItalianLabels does. Text
        // containing an apostrophe, such as the hint below, is stored without escaping because
        // single quotes need none inside a Java string.
        refresh[0] = "Yenile";
        homeKeys[0] = "Ana Tuşlar";
        layout[0] = "Görünüm";
        clock[0] = "Saat";
        download[0] = "Güncelle";
        lastConnection[0] = "Son Bağlantı:";
        storiesDownloaded[0] = "İndirilen Haberler:";
        connectingToServer[0] = "Sunucuya bağlanıyor…";
        downloadingContent[0] = "İçerik İndiriliyor";
        downloadError[0] = "İndirilirken bir hata oluştu";
        downloadSuccess[0] = "İndirme Başarılı";
        newStories[0] = "Yeni Haberler:";
        kilobyte[0] = "K";
        off[0] = "Kapalı";
        slow[0] = "Yavaş";
        medium[0] = "Orta";
        fast[0] = "Hızlı";
        centered[0] = "Ortalı";
        leftJustified[0] = "Sola Yanaşık";
        always[0] = "Her Zaman";
        never[0] = "Sadece Manuel";
        homeNetworkOnly[0] = "Sadece Yurtiçi Şebeke";
        downloadInProgress[0] = "Güncelleme devam ediyor";
        subscriptionLabel[0] = "Aboneliğiniz:";
        manageChannels[0] = "Kanal Düzenle/Kaldır";
        connectionDetails[0] = "Bağlantı Detayları";
        viewAllStories[0] = "Tüm Haberlere Bak";

        homeScreen[0] = "Giriş Ekranı";
        setupHomeScreen[0] = "Giriş Ekranı Ayarla";
        addChannels[0] = "Yeni Kanal Ekle";
        refreshFailed[0] = "Yenilenemiyor";
        disabled[0] = "Etkin Değil";
        keyIconsHint[0] = "Bu tuş için ayarları değiştirmek için ikonlar Göster'e ayarlanmış olmalı.";

        allChannels[0] = "Tüm Kanallar";
        // Turkish uses a bracketed placeholder like most loaders, so the empty marker keeps its
        // brackets on screen.
        emptyPlaceholder[0] = "[Boşluk]";
        storiesLabel[0] = "Haberler:";
        channelEmptyMessage[0] = "Bu kanalda haber yok.";
        storyUnavailable[0] = "O haber artık mevcut değil";
        noStories[0] = "Haber Yok";
    }

}
