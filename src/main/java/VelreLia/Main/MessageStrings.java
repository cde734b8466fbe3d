/*
 * Holds the user-facing text for dialogs, menus, toolbars, file choosers and status messages as
 * package-visible static strings, plus an echo method that returns its argument unchanged. Callers
 * pick a message by field name. The fields are not final, so code in this package can reassign any
 * text at runtime. Several fields hold identical text under different names, and each of those
 * fields can be changed separately.
 */
package VelreLia.Main;

final public class MessageStrings {
    /**
     * Text for an operation refused in a particular GPS protocol mode; SirfModeUnsupported,
     * NotAvailableWithPvt and NotAvailableWithSirf follow the same pattern for other modes.
     */
    static String GarminPvtUnsupported = "Does not work in Garmin PVT mode";
    /**
     * Single-word fields like this one serve as short titles or labels, not full sentences.
     */
    static String Operation = "Operation";
    static String GpsCommunicationRequired = "Communication with the GPS must be On";
    static String File = "File";
    /**
     * Worded as a question so it fits a yes/no confirmation dialog.
     */
    static String ConfirmQuestion = "Are you sure?";
    static String MapProjectionUnsupported = "Map Projection not Supported";
    static String View = "View";
    static String CannotSaveIniFile = "Cannot Save ini File";
    static String Map = "Map";
    static String System = "System";
    static String Circle = "Circle";
    static String Arrow = "Arrow";
    static String User = "User";
    static String Display = "Display";
    static String Proximity = "Proximity";
    static String Mode = "Mode";
    /**
     * Waypoint file messages: where an operation can succeed, a failure text has a matching
     * success text, e.g. WaypointFileDeleteFailed and WaypointFileDeleted.
     */
    static String NoWaypointSelected = "There is no Waypoint selected";
    static String WaypointFileOpenFailed = "Waypoint file could not be opened";
    static String TooManyWaypointsLoaded = "Too many Waypoints Loaded";
    static String CannotCreateWaypointFile = "Cannot Create Waypoint File";
    static String WaypointFileMissing = "Waypoint File does not exist";
    static String WaypointFileDeleteFailed = "Waypoint File could not be Deleted";
    static String WaypointFileDeleted = "Waypoint File has been Deleted";
    static String WaypointFileSaveFailed = "Waypoint File could not be saved.";
    /**
     * Ends with a space so a file name can be appended directly, e.g. "Saved as : " + "track.plt"
     * gives "Saved as : track.plt".
     */
    static String SavedAsPrefix = "Saved as : ";
    /**
     * Track log file messages mirror the waypoint file messages above: create, missing, delete
     * failed and deleted.
     */
    static String CannotCreateTrackFile = "Cannot Create Track File";
    static String TrackLogFileMissing = "Track Log File does not exist";
    static String TrackLogFileDeleteFailed = "Track Log File could not be Deleted";
    static String TrackLogFileDeleted = "Track Log File has been Deleted";
    static String MapFileNotFound = "Map File not found";
    static String GpsConnectionLost = "Communication with the GPS has been lost";
    static String CheckingMapIndex = "Checking Map Index";
    static String TrackTailClearFailed = "Track Tail could not be cleared";
    static String TrackTailCleared = "Track Tail has been cleared";
    /**
     * On/Off pairs: the caller shows one of the two fields for the new state instead of building
     * the text.
     */
    static String View3DOff = "3D View - Off";
    static String View3DOn = "3D View - On";
    static String AnchorAlarmOff = "Anchor Alarm - Off";
    static String AnchorAlarmOn = "Anchor Alarm - On";
    static String ClearTrackTailQuestion = "Clear the Track Tail ?";
    static String TrackFileSaveFailed = "Track file could not be saved.";
    static String OperationWhileCommunicating = "Cannot do this operation while communicating with the GPS";
    /**
     * This field and its Alt, Second, Third and Fourth variants all hold the same text; changing
     * one leaves the others as they were.
     */
    static String CursorPositionNotSelected = "Cursor Position not Selected";
    static String WaitingForGsvSentence = "Waiting for GSV sentence";
    static String NotAvailableWithPvt = "Not available with PVT";
    static String NoRecordSelected = "There is no Record selected";
    static String CannotCreateRouteFile = "Cannot Create Route File";
    static String RouteFileOpenFailed = "Route file could not be opened";
    static String DeleteRouteWaypoint = "Delete Route Waypoint";
    static String CannotDeleteActiveWaypoint = "Cannot Delete active Waypoint";
    static String NoWaypointInRange = "There is no Waypoint in Range";
    static String CursorPositionNotSelectedAlt = "Cursor Position not Selected";
    static String CursorPositionNotSelectedSecond = "Cursor Position not Selected";
    static String CursorPositionNotSelectedThird = "Cursor Position not Selected";
    static String RouteFull = "Route is Full";
    /**
     * Same text as NoWaypointSelected, stored under its own name.
     */
    static String NoWaypointSelectedAlt = "There is no Waypoint selected";
    static String Name = "Name";
    static String Position = "Position";
    static String Num = "Num";
    static String CursorPositionNotSelectedFourth = "Cursor Position not Selected";
    static String CodeAlreadyEntered = "Code already Entered";
    /**
     * A "\n\n" in a message puts the explanation after a blank line in the dialog body.
     */
    static String DeleteTrackLogFileQuestion = "Delete the Track Log File ?\n\nIt will be created empty when Logging Resumes";
    static String ClearTrackFromMapQuestion = "Clear the Track from the Map ?";
    static String ClearRouteFromMap = "Clear Route from the Map";
    static String DeleteAllWaypointsQuestion = "Delete All Waypoints from the Map and the File ?";
    static String DeleteWaypointFileQuestion = "Delete the Waypoint File ?\n\nIt will be created empty when Logging Resumes";
    /**
     * The unsaved-changes prompts share this first paragraph and differ only in the question.
     * There is one prompt for each action (quit, clear or load) for routes, tracks and waypoints.
     */
    static String RouteUnsavedQuitQuestion = "The changes to the Route have not been saved\n\nDo you want to Quit VelreLia?";
    /**
     * Port and connection error texts used when opening or talking to the GPS port fails.
     */
    static String PortOpenFailed = "Unable to open Port - It may be in use by another program or utility or may not exist on this device.";
    static String Error = "Error";
    static String CommPortInUse = "Another Program or Utility is using the Comm port";
    static String NavmanSleevePortNotFound = "Navman GPS Sleeve Port not found";
    static String PortDoesNotExist = "This Port does not Exist on the Device";
    static String NoGpsDataReceived = "No data received from the GPS";
    static String NamesDatabaseNotLoaded = "A Names Database has not been Loaded";
    static String Lat = "Lat";
    static String Lon = "Lon";
    static String Code = "Code";
    /**
     * Same text as NoRecordSelected, stored under its own name.
     */
    static String NoRecordSelectedAlt = "There is no Record selected";
    static String AllCodes = "All Codes";
    static String Course = "Course";
    static String Distance = "Distance";
    static String Waypoint = "Waypoint";
    /**
     * Label pair for the bearing reference, true or magnetic.
     */
    static String True = "True";
    static String Magnetic = "Magnetic";
    static String Bearing = "Bearing";
    static String AccumulatedDistance = "Acc Distance";
    static String Pointer = "Pointer";
    /**
     * Labels for the three travel types.
     */
    static String Air = "Air";
    static String Marine = "Marine";
    static String Land = "Land";
    static String RouteUnsavedClearQuestion = "The changes to the Route have not been saved\n\nDo you want to Clear the Route?";
    static String RouteUnsavedLoadQuestion = "The changes to the Route have not been saved\n\nDo you want to Load a new Route?";
    static String DeleteWaypointQuestion = "Delete the Waypoint ?";
    static String ClearRouteFromMapAlt = "Clear Route from the Map";
    static String ClearTrackFromMap = "Clear Track from the Map";
    static String TrackUnsavedClearQuestion = "The changes to the Track have not been saved\n\nDo you want to Clear the Track?";
    static String TrackUnsavedLoadQuestion = "The changes to the Track have not been saved\n\nDo you want to Load a new Track?";
    static String DeleteTrackPointQuestion = "Delete the Track Point ?";
    static String Gps = "GPS";
    static String WaypointUnsavedClearQuestion = "The changes to the Waypoints have not been saved\n\nDo you want to Clear the Waypoints?";
    static String WaypointUnsavedLoadQuestion = "The changes to the Waypoints have not been saved\n\nDo you want to Load  new Waypoints?";
    /**
     * Track point limit text; it states no number, unlike WaypointLimitExceeded.
     */
    static String MaxTrackPointsExceeded = "The maximum number of track points has been exceeded.";
    static String Log = "Log";
    static String Deleted = "Deleted";
    static String Description = "Description";
    static String Points = "Points";
    static String NoTrackSelected = "There is no Track selected";
    /**
     * Notice that changed zoom levels take effect only after a map load or reload.
     */
    static String ZoomLevelsUnchangedNotice = "The selected Zoom levels will not change until a new map is loaded or this map is reloaded.";
    static String TrackLog = "Track Log";
    static String UserTrackOne = "User Track 1";
    static String UserOne = "User 1";
    static String Options = "Options";
    static String NotAvailableWithSirf = "Not available with SIRF";
    static String SirfModeUnsupported = "Does not work in Sirf mode";
    static String DetailedMap = "Detailed Map";
    static String WaypointUnsavedQuitQuestion = "The changes to the Waypoints have not been saved\n\nDo you want to Quit VelreLia?";
    static String CloseToChooseLanguageNotice = "Close VelreLia using the File / Quit menu option and the next time you start VelreLia you will be asked to choose the language.";
    static String PortSettings = "Port Settings";
    static String Other = "Other";
    static String RestartingComPort = "Restarting Com Port";
    static String ComErrorClosingPort = "Com Error - Closing Com Port";
    static String ZoomLevels = "Zoom Levels";
    /**
     * Pairs with the Reset label below for a reset confirmation.
     */
    static String ResetPdaPrompt = "Click OK to reset your PDA.";
    static String Reset = "Reset";
    static String ComRestartFailed = "Error - Cannot restart Com Port";
    static String TrackUnsavedQuitQuestion = "The changes to one of the Tracks have not been saved\n\nDo you want to Quit VelreLia?";
    static String FileCreated = "File Created";
    static String LogBookFile = "Log Book File";
    static String LogBookIndex = "Log Book Index";
    static String Notes = "Notes";
    static String ConnectToGps = "Connect to GPS";
    static String DisconnectFromGps = "Disconnect from GPS";
    /**
     * Auto Entry labels, and the reasons an automatic log entry was made: time, speed, heading or
     * distance change, proximity, or end of route.
     */
    static String AutoEntry = "Auto Entry";
    static String General = "General";
    static String TimeIntervalEntry = "Time Interval Entry";
    static String SpeedVariationEntry = "Speed Variation Entry";
    static String HeadingVariationEntry = "Heading variation Entry";
    static String DistanceVariationEntry = "Distance Variation Entry";
    static String WaypointProximityEntered = "Waypoint proximity Entered";
    static String RouteWaypointProximityEntered = "Route Waypoint proximity Entered";
    static String EndOfRoute = "End of Route";
    /**
     * Numbered variants kept as separate fields, so each can be relabelled on its own.
     */
    static String Auto1 = "Auto 1";
    static String Auto2 = "Auto 2";
    static String Auto3 = "Auto 3";
    static String Time = "Time";
    static String Speed = "Speed";
    static String Heading = "Heading";
    /**
     * Map format and image type notices shown when a map cannot be used as is.
     */
    static String Ozfx3FormatUnrecognized = "This ozfx3 format version is not recognised, you will need to upgrade your version of VelreLia.";
    static String EcwArmOnlyNotice = "Only PDA's with ARM cpu's can use ECW map images.";
    static String Alt = "Alt";
    /**
     * Labels for resetting trip statistics; ResetAverageSpeedAlt below repeats ResetAverageSpeed.
     */
    static String ResetMaximumSpeed = "Reset Maximum Speed";
    static String ResetOdometer = "Reset Odometer";
    static String ResetAverageSpeed = "Reset Average Speed";
    static String Sirf = "SIRF";
    static String GpsTrackingActiveBlocked = "Cannot do this operation while GPS tracking is active.";
    static String GpsTrackingSuspended = "GPS Tracking Suspended";
    static String Altitude = "Altitude";
    static String FullScreenUnavailable = "Full screen mode is not available with this model of PDA";
    static String NoLogEntries = "There are no Log entries.";
    static String DebugModeWarning = "Running in Debug Mode - See the File / Help / Debug Mode menu option";
    /**
     * Three-letter abbreviations for compact displays, matching the Distance, Bearing, Speed and
     * Heading labels.
     */
    static String Dst = "Dst";
    static String Brg = "Brg";
    static String Spd = "Spd";
    static String Hdg = "Hdg";
    /**
     * Menu and configuration section titles.
     */
    static String FileMenu = "File Menu";
    static String ViewMenu = "View Menu";
    static String Back = "Back";
    static String Configuration = "Configuration";
    static String MapMenu = "Map Menu";
    static String GpsSearchIntro = "VelreLia will try and find a GPS. Make sure a GPS outputting NMEA data is connected and turned on.";
    /**
     * Has no trailing space, unlike GpsFoundOn, so any text joined after it needs its own
     * separator.
     */
    static String SearchingForGpsOn = "Searching for GPS on";
    static String MapAndDataFiles = "Map && Data Files";
    static String Config = "Config";
    static String GeneralSettings = "General Settings";
    static String Preferences = "Preferences";
    static String MapImageFiles = "Map Image Files";
    static String NmeaGps = "NMEA (GPS)";
    static String Units = "Units";
    static String MovingMap = "Moving Map";
    static String Tracks = "Tracks";
    static String Waypoints = "Waypoints";
    static String Route = "Route";
    static String Navigation = "Navigation";
    static String LogBook = "Log Book";
    /**
     * Status texts for interactive add and insert modes on routes, waypoints and tracks.
     */
    static String AddingRouteWaypoints = "Adding Route Waypoints";
    static String InsertingRouteWaypoints = "Inserting Route Waypoints";
    static String AddingWaypoints = "Adding Waypoints";
    static String AddingTrackPoints = "Adding Track Points";
    static String InsertingTrackPoints = "Inserting Track Points";
    static String ScanningMaps = "Scanning Maps";
    static String LoadingIndex = "Loading Index";
    /**
     * File chooser titles: each names the action (Load, Open, Save, Import, Export, Copy) followed
     * by the file type.
     */
    static String LoadButtonFile = "Load Button File";
    static String LoadRouteFile = "Load Route File";
    static String OpenMapFile = "Open Map File";
    static String LoadNamesFile = "Load Names File";
    static String LoadPageFile = "Load Page File";
    static String LoadTrackFile = "Load Track File";
    static String LoadWaypointFile = "Load Waypoint File";
    static String SaveRouteRt2File = "Save Route (rt2) File";
    static String SaveWaypointFile = "Save Waypoint File";
    static String SaveTrackFile = "Save Track File";
    static String SaveRouteFile = "Save Route File";
    /**
     * Labels for button and toolbar actions.
     */
    static String ShowHideButtons = "Show/Hide Buttons";
    static String MoreOptions = "More ...";
    static String ZoomOut = "Zoom Out";
    static String ZoomIn = "Zoom In";
    static String StartStopGps = "Start/Stop GPS";
    static String CreateWaypoint = "Create Waypoint";
    static String MoreDetailedMap = "More Detailed Map";
    static String LessDetailedMap = "Less Detailed Map";
    static String DetailedSearchToggle = "Detailed Search On/Off";
    static String RouteNextLeg = "Route Next Leg";
    static String RoutePreviousLeg = "Route Previous Leg";
    static String PageSelection = "Page Selection";
    static String ResetAverageSpeedAlt = "Reset Average Speed";
    static String ResetMaxAcceleration = "Reset Max Acceleration";
    static String ResetMinAcceleration = "Reset Min Acceleration";
    static String ResetMinAltitude = "Reset Min Altitude";
    static String ResetMaxAltitude = "Reset Max Altitude";
    /**
     * The limit number is written into the text itself rather than formatted from a value.
     */
    static String WaypointLimitExceeded = "10000 Waypoint Limit Exceeded";
    /**
     * Texts for waypoint creation and waypoint set handling.
     */
    static String CurrentPosition = "Current Position";
    static String WaypointProjected = "Waypoint Projected";
    static String WaypointsCreated = "Waypoints Created";
    static String WaypointSets = "Waypoint Sets";
    static String NoWaypointSetSelected = "There is no Waypoint Set selected";
    static String WaypointSetName = "Waypoint Set Name";
    static String WaypointsEdited = "Waypoints Edited";
    static String Edited = "Edited";
    static String Created = "Created";
    static String SelectPage = "Select Page";
    /**
     * Captions for screen and map toolbar controls; ShowTracks has no space, unlike the other Show
     * labels.
     */
    static String MapView = "MapView";
    static String FindMaps = "Find Maps";
    static String ZoomFull = "Zoom Full";
    static String Zoom100 = "Zoom 100";
    static String DragOn = "Drag On";
    static String ScreenControl = "Screen Control";
    static String ShowTracks = "ShowTracks";
    static String ShowWaypoints = "Show Wps";
    static String ShowRoutes = "Show Routes";
    static String NameSearch = "Name Search";
    static String MainToolbar = "Main Toolbar";
    /**
     * Repeat the File, View and Map texts under separate toolbar fields, so toolbar captions can
     * be set apart from the menu titles.
     */
    static String FileToolbarLabel = "File";
    static String ViewToolbarLabel = "View";
    static String MapToolbarLabel = "Map";
    static String NavigationToolbar = "Navigation Toolbar";
    static String GpsOn = "GPS On";
    static String GpsOff = "GPS Off";
    static String LoadingMapIndex = "Loading Map Index";
    static String CreatingMapIndex = "Creating Map Index";
    static String NoFileSelected = "There is no File Selected";
    static String PageFileNotFound = "Page file not found - loading default";
    /**
     * Licence and registration dialog texts.
     */
    static String RegisteredTo = "Registered To";
    static String LicenseInfo = "License Info";
    static String EnterLicenseCode = "Enter License Code";
    static String EnterNameAndCodeHint = "Enter the Name (or Serial Number) and Code you receive into the fields above.";
    static String DemoVersionNotice = "This is a Demo Version. This dialog will be displayed at preset intervals.";
    /**
     * Ends with a space so a port name can be appended directly.
     */
    static String GpsFoundOn = "GPS found on ";
    static String QuitQuestion = "Do you want to Quit?";
    static String DataFolderMissing = "The specified Data File Path folder does not exist, this can be fixed in Configuration.";
    /**
     * Row labels for a map information display.
     */
    static String MapName = "Map Name";
    static String MapFile = "Map File";
    static String MapDatum = "Map Datum";
    static String MapProjection = "Map Projection";
    static String MapScale = "Map Scale";
    /**
     * Ends with a colon so a size value can follow.
     */
    static String TrackLogFileSize = "Track Log file size :";
    static String TrackReplay = "Track Replay";
    static String TrackReplayGpsPrompt = "Turn GPS On to start Track Replay";
    static String AutoSearchDisabledNotice = "Auto Search for more detailed map has been turned off.";
    static String PageFileParameterLimit = "Loading Page file - The maximum number of parameters has been exceeded.";
    static String ImportWaypointFile = "Import Waypoint File";
    static String ExportTrackFile = "Export Track File";
    static String ImportTrackFile = "Import Track File";
    static String ExportWaypointFile = "Export Waypoint File";
    static String CopyTrackFile = "Copy Track File";
    static String DeleteWaypointSet = "Delete Waypoint Set";
    static String WaypointFileCorruptedNotice = "The waypoint file may be corrupted.";
    static String TrackFileCorruptedNotice = "The track file may be corrupted.";
    /**
     * UndefinedLabel and UndefinedValueLabel hold the same text.
     */
    static String UndefinedLabel = "undefined";
    static String UndefinedValueLabel = "undefined";
    static String NoValue = "no value";
    static String CourseUpOff = "Course Up - Off";
    static String CourseUpOn = "Course Up - On";
    static String AutoMapIndexingDisabledNotice = "Automatic Map Indexing has been turned off. If you change maps in the map folders you must manually index the maps using the Index Maps option on the Map menu otherwise maps will not be found.";
    static String IndexMapsQuestion = "Index Maps?";
    static String HelpFileNotFound = "Help File not found";
    static String GpsReconnectingNotice = "Connection to the GPS has been lost. Attempting to reconnect";
    /**
     * Format string with one %d placeholder, e.g. String.format(ReconnectingCountdownFormat, 5)
     * gives "Reconnecting to GPS in 5 seconds".
     */
    static String ReconnectingCountdownFormat = "Reconnecting to GPS in %d seconds";
    static String ReconnectingToGps = "Reconnecting to GPS";
    static String Connect = "Connect";
    static String MapIndexSaveFailed = "Map Index saving has failed - check if there is free file space available.";
    /**
     * Short labels, probably captions for buttons or fields.
     */
    static String Sys1 = "Sys1";
    static String Sys2 = "Sys2";
    static String Zoom = "Zoom";
    /**
     * The two keyboard questions are paired: the first explains why the question is asked, the
     * second asks it.
     */
    static String SoftKeyboardQuestion = "This question is to determine if the PND has a software Keyboard installed.";
    static String KeyboardVisibleQuestion = "Is a Keyboard now visible on the Screen?";
    /**
     * On/Off pair for the NMEA logging state.
     */
    static String NmeaLoggingOff = "Logging of NMEA Data is Off";
    static String NmeaLoggingOn = "Logging of NMEA Data is On";
    static String OutOfMemory = "Out of Memory";
    static String NoSort = "No Sort";
    /**
     * Long texts are joined from literals with +, so the line breaks in the source do not appear
     * in the string.
     */
    static String ImageTooLargeNotice =
        "The map is using a jpg, png or bmp image file which is too large for the amount of Memory. "
            + "Convert the map using the Img2ozf utility (download from the VelreLia web site).";
    /**
     * Each piece ends with a space so the words stay separated once the pieces are joined.
     */
    static String ImageMemoryRecommendation =
        "This map is using a jpg, png or bmp image file. These types of image files must be fully loaded into memory and the memory "
            + "available on handheld devices may not be sufficient. It is recommended that these types of maps be converted to the VelreLia "
            + "format using the img2ozf utility availabe on the VelreLia web site.";
    static String FontSizeRestartNotice = "VelreLiaCE needs to be closed and restarted for the Font Size changes to be activated.";
    static String WindowsManagedGpsNotice = "A Windows Managed GPS has been found and selected. If issues are found in its use the native GPS port can be manually selected in GPS Configuration.";

    /**
     * Returns the given text unchanged without any lookup, so a null argument comes back as null.
     */
    public static String echo(String msgid) {
        return msgid;
    }
}
