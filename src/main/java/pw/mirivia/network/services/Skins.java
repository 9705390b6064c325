/*
 * Loads skin, sticker and animated-skin images for display and keeps the results in memory maps
 * keyed by id or by name. A getter returns what its map holds; when nothing is there, it starts a
 * load that first reads a PNG from a cache folder under the data folder and otherwise, when
 * settings allow, fetches it over HTTP and writes the bytes to that folder. Each kind has a
 * processing set that is marked before any asynchronous step and capped at QUEUE_SIZE entries. The
 * mark is cleared after the texture is stored (through NetworkService) or, after a failure,
 * WAIT_IF_ERROR_OCCURED ms later, so repeated getter calls do not start a second load of a key
 * while it is marked. Still images are scaled into a square pixmap, and round skins are masked to
 * a circle by clearing alpha. Animated strips are cut into square frames that are masked the same
 * way. Textures are then built inside runnables given to Threads.postRun, which fill the maps and
 * call NetworkService to redraw whatever uses the key.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectMap;

import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import pw.mirivia.data.useritems.Skin;
import pw.mirivia.data.useritems.Sticker;
import pw.mirivia.data.useritems.StickerSet;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.pvp.ConnectionManager;
import pw.mirivia.resources.Textures;

/**
 * Main class to work with skins.
 * Keeps downloaded (and processed) skins in {@link #skins} map,
 * and in {@link #animSkins} if they are animated (/animated/ dir)
 */
@SuppressWarnings("unused")
public final class Skins {

    public static final boolean SHAKAL = false;
    /**
     * Each of these path constants except TEST_SKINS_PATH serves twice. Appended to the base URL
     * from ConnectionManager, it forms the server path; passed to dataFolder.child, it names the
     * local cache folder, so a cached file mirrors its server path. TEST_SKINS_PATH is only used
     * on disk.
     */
    private static final String SKINS_PATH = "engine/serverskins/";
    private static final String TEST_SKINS_PATH = "engine/testskins/";
    private static final String STICKERS_PATH = "engine/serverstickers/";
    private static final String ANIM_SKINS_PATH = "engine/formobile/animated/";
    private static final String MULTI_SKINS_PATH = "engine/formobile/multiskins/";
    private static final String EXTENSION = ".png";
    /**
     * Square skins are cached as SQUARE_PREFIX + id + EXTENSION. For example, id 42 gives sq42.png
     * beside the round 42.png, so the two shapes of one id do not replace each other in the cache
     * folder.
     */
    private static final String SQUARE_PREFIX = "sq";

    /**
     * Milliseconds that a failed key stays in its processing set, applied by the removeProcessing
     * methods. While the key is there, every download call for it returns at once, so a getter
     * polled each frame does not resend the request right after an error.
     */
    public static final int WAIT_IF_ERROR_OCCURED = 2000; //ms

    /**
     * Capacity of each processing set and the most keys of one kind that can be loading at once. A
     * request made while three are in flight is dropped, not queued: the getter returns null and a
     * later call starts it.
     */
    public static final int QUEUE_SIZE = 3;
    /**
     * Edge of the square pixmap that dataToTexture and crop produce. Only a source of exactly 1024
     * x 1024 keeps PIXMAP_SIZE_HD; any other size, 1024 x 512 included, is scaled to 512 x 512.
     */
    public static final int PIXMAP_SIZE = 512;
    public static final int PIXMAP_SIZE_HD = 1024;

    /**
     * BOMB_SKIN_ID, SPACE_INVADER_SKIN_ID, FEEDER_SKIN_ID and BLACKHOLE_SKIN_ID are never
     * downloaded: downloadSkin returns early for them, and getSkin answers with the bundled
     * textures from Textures.
     */
    public final static int BOMB_SKIN_ID = 63895;

    /**
     * Not in downloadSkin's exclusion list, so it loads like any other id when getSkin is asked
     * for the bomb in Christmas mode.
     */
    public final static int CHRISTMAS_BOMB_SKIN_ID = 84969;
    public final static int SPACE_INVADER_SKIN_ID = 24927;
    public final static int FEEDER_SKIN_ID = 282566;
    public final static int BLACKHOLE_SKIN_ID = 1926;

    /**
     * Keys currently loading, one set per kind. A key is added before any disk or network work. It
     * is removed by a removeProcessing method, by the NetworkService call in the create runnables,
     * or at once when nothing can be loaded. While the key is present, the download methods skip
     * it.
     */
    IntSet processingSkins;
    IntSet processingStickers;
    IntSet processingTestSkins;
    /**
     * Animated skins are tracked by the name string passed in; multi-skins are tracked by user
     * name.
     */
    Set<String> processingAnimSkins, processingMultiSkins;
    /**
     * Loaded results by key. Downloads check these maps first, and the create runnables fill them;
     * skins also gets entries from addSkin. A getter returns null until its entry exists.
     */
    ObjectMap<Integer, TextureRegion> skins;
    ObjectMap<Integer, TextureRegion> stickers;
    ObjectMap<Integer, TextureRegion> testSkins;
    ObjectMap<String, Animation> animSkins, multiSkins;
    /**
     * These folders stay null when the data folder is unavailable; the download methods then skip
     * the disk cache.
     */
    FileHandle skinsCacheDir;
    FileHandle stickersCacheDir;
    FileHandle animSkinsCacheDir;
    private FileHandle testSkinsCacheDir, multiSkinsCacheDir;
    public Pixmap animation_overlay = null;

    public Skins() {
        processingSkins = new IntSet(QUEUE_SIZE);
        processingTestSkins = new IntSet(QUEUE_SIZE);
        processingStickers = new IntSet(QUEUE_SIZE);
        processingAnimSkins = new HashSet<String>();
        processingMultiSkins = new HashSet<String>();
        skins = new ObjectMap<Integer, TextureRegion>(64);
        testSkins = new ObjectMap<Integer, TextureRegion>(64);
        stickers = new ObjectMap<Integer, TextureRegion>(256);
        animSkins = new ObjectMap<String, Animation>(128);
        multiSkins = new ObjectMap<String, Animation>(128);

        // Cache folders are only child paths of the data folder; nothing is created on disk here.
        FileHandle dataFolder = Game.settings().getDataFolder();
        if (dataFolder != null) { //dataFolder avaliable
            skinsCacheDir = dataFolder.child(SKINS_PATH);
            stickersCacheDir = dataFolder.child(STICKERS_PATH);
            animSkinsCacheDir = dataFolder.child(ANIM_SKINS_PATH);
            multiSkinsCacheDir = dataFolder.child(MULTI_SKINS_PATH);
            testSkinsCacheDir = dataFolder.child(TEST_SKINS_PATH);
        }
    }

    public Pixmap getAnimation_overlay() {
        return animation_overlay;
    }

    /**
     * Удаляет тестовый скин с домашнего устройства
     * @param fileName имя файла
     */


    public void removeTestSkinFromDisk(final String fileName) {
        // Null names and names with a slash or backslash are ignored, so the deleted file is
        // always directly inside the test-skin folder.
        if (!isFileName(fileName)) {
            return;
        }

        // testSkinsCacheDir is used without a null check, so this needs the data folder to have
        // been available at construction.
        FileHandle fileTestSkin = testSkinsCacheDir.child(fileName + EXTENSION);
        if(fileTestSkin.exists()){
            try {
                fileTestSkin.delete();

            } catch (Exception e) {
                // A failed delete is logged and otherwise ignored.
                Gdx.app.log("Test skin removal error", e.getMessage());
            }
        }
    }

    /**
     * Download skin pixmap, create Texture and save it to local storage
     */
    public void downloadSkin(final int id, final boolean useCache) {
        // Wraps the bare id in a Skin so the overload below does all the id checks and picks the
        // cache file name.
        downloadSkin(new Skin("", 0, id, null, false, false, false, 0, false, false), useCache);
    }

    public void downloadSkin(final Skin skin, final boolean useCache) {
        if (skin == null) {
            return; //((
        }
        // The cache file name and the rounding depend on isSquareSkin; the id alone selects the
        // server file.
        final int id = skin.getSkinId();
        final boolean isSquare = skin.isSquareSkin();
        // Zero or negative ids mean no skin, and nothing is loaded for them.
        if (id <= 0) {
            return;
        }
        // These ids come from bundled textures in getSkin, so nothing is fetched for them.
        if (id == BOMB_SKIN_ID
                || id == SPACE_INVADER_SKIN_ID
                || id == FEEDER_SKIN_ID
                || id == BLACKHOLE_SKIN_ID
                ) {
            return;
        }
        //1. Already downloaded?
        if (!skins.containsKey(id) && !processingSkins.contains(id) && processingSkins.size < QUEUE_SIZE) { //No & Not processing ie in queue?
            //2. Mark as processing
            processingSkins.add(id);
            //3. Check cache
            if (skinsCacheDir != null) { //cacheDir avaliable
                // Cache name trace: id 42 gives 42.png when round and sq42.png when square, both
                // under engine/serverskins/ in the data folder.
                final FileHandle file = isSquare  ? skinsCacheDir.child(SQUARE_PREFIX + id + EXTENSION) : skinsCacheDir.child(id + EXTENSION);
                if (file.exists()) { //Cached On disk? (will return false if file not found)
                    //4a. Create texture from disk cache
                    Threads.run(new Runnable() { //Threads decouple disk IO
                        @Override
                        public void run() {
                            // The read and the decode run in the runnable given to Threads.run.
                            // Meanwhile, the mark set earlier keeps later calls from starting this
                            // load again.
                            byte[] data = file.readBytes();
                            try {
                                // Round skins are masked to a circle; square ones are only scaled.
                                // createSkin clears the mark once the texture is stored.
                                createSkin(id, dataToTexture(data, !isSquare));
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                // A corrupt file is deleted, so the skin is downloaded again.
                                Gdx.app.error("Skins", "Cannot create skin. Error: " + e);
                                file.delete();
                                // The id leaves the processing set only after the error delay, and
                                // the deleted file makes the next attempt go to the network.
                                removeProcessingSkin(id);
                            }
                        }
                    });
                    // A cached file ends the method here, so no network request is made for this
                    // call, even if the read later fails.
                    return;
                }
            }
            //5. Check settings
            if (!Game.settings().isSkins()) {
                // With skins turned off, the mark is removed at once, without the error delay, so
                // the id can load as soon as the setting changes.
                try {
                    processingSkins.remove(id);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Gdx.app.log("processingSkins", "Could not remove. If you see this, please report to admins or Quill!");
                }
                return;
            } else {
                //6. Download from internet
                String link = SKINS_PATH + id + EXTENSION;
                // The base address comes from ConnectionManager for this kind and id. The full URL
                // is base + engine/serverskins/<id>.png, the same for square and round skins,
                // since only the local file name differs.
                String serv = ConnectionManager.getBaseForSkins("Skin", id);
                // A plain GET with a 15000 ms timeout; the response arrives in the listener below.
                Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( serv + link).timeout(15000).build();
                Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        try {
                            byte[] data = httpResponse.getResult();
                            //2a. Create data texture (round unless square), then cache what could be read
                            Pixmap pixmap = dataToTexture(data, !isSquare);
                            if (skinsCacheDir != null) {
                                FileHandle skinFile = isSquare ? skinsCacheDir.child(SQUARE_PREFIX + id + EXTENSION) : skinsCacheDir.child(id + EXTENSION);
                                skinFile.writeBytes(data, false);
                            }
                            // createSkin takes over the pixmap and disposes it after the texture
                            // is made.
                            createSkin(id, pixmap);
                        } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                            Gdx.app.error("Skins", "Cannot create skin. Error: " + e);
                            // Decode errors clear the mark after the delay, and the next getter
                            // call then retries.
                            removeProcessingSkin(id);
                        }
                    }

                    @Override
                    public void failed(Throwable t) {
                        // A network failure also clears the mark after the delay.
                        removeProcessingSkin(id);
                    }

                    @Override
                    public void cancelled() {
                    }
                });
            }
        }
    }


    /**
     * Test skins are only read from disk, from files that addTestSkin writes; this method sends no
     * request.
     */
    public void downloadTestSkin(final int id) {
        if (id <= 0) {
            return;
        }
        //1. Already downloaded?
        if (!testSkins.containsKey(id) && !processingTestSkins.contains(id) && processingTestSkins.size < QUEUE_SIZE) { //No & Not processing ie in queue?
            //2. Mark as processing
            processingTestSkins.add(id);
            //3. Check cache
            if (testSkinsCacheDir != null) { //cacheDir avaliable
                final FileHandle file = testSkinsCacheDir.child(id + EXTENSION);
                if (file.exists()) { //Cached On disk? (will return false if file not found)
                    //4a. Create texture from disk cache
                    Threads.run(new Runnable() { //Threads decouple disk IO
                        @Override
                        public void run() {
                            byte[] data = file.readBytes();
                            try {
                                // Test skins are scaled but not masked.
                                createTestSkin(id, dataToTexture(data, false));
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                Gdx.app.error("Skins", "Cannot create test skin. Error: " + e);
                                file.delete();
                                NetworkService.instance().removeProcessingTestSkin(id);
                            }
                        }
                    });
                    // When the file is found on disk, the mark stays until createTestSkin's
                    // runnable clears it.
                    return;
                }
            }
            //5. Not on disk: there is nothing to load
            processingTestSkins.remove(id);
        }
    }



    /**
     * Download sticker pixmap, create Texture and save it to local device
     */
    public void downloadSticker(final int id, final boolean useCache) {
        // Same flow as downloadSkin, keyed by sticker id, with no excluded ids and no square
        // variant.
        if (id <= 0) {
            return;
        }
        //1. Already downloaded?
        if (!stickers.containsKey(id) && !processingStickers.contains(id) && processingStickers.size < QUEUE_SIZE) { //No & Not processing ie in queue?
            //2. Mark as processing
            processingStickers.add(id);
            //3. Check cache
            if (stickersCacheDir != null) { //cacheDir avaliable
                final FileHandle file = stickersCacheDir.child(id + EXTENSION);
                if (file.exists()) { //Cached On disk? (will return false if file not found)
                    //4a. Create texture from disk cache
                    Threads.run(new Runnable() { //Threads decouple disk IO
                        @Override
                        public void run() {
                            byte[] data = file.readBytes();
                            try {
                                // Stickers keep their square shape because rounded is false.
                                createSticker(id, dataToTexture(data, false));
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                Gdx.app.error("Skins", "Cannot create sticker. Error: " + e);
                                file.delete();
                                removeProcessingSticker(id);
                            }
                        }
                    });
                    return;
                }
            }
            //5. Check settings
            if (!Game.settings().isStickers()) {
                // With stickers turned off, the mark is removed at once, so a later call can load
                // once the setting changes.
                processingStickers.remove(id);
                return;
            }
            //6. Download from internet
            String link = STICKERS_PATH + id + EXTENSION;
            // The URL is the Sticker base from ConnectionManager plus
            // engine/serverstickers/<id>.png.
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Sticker", id)+link).timeout(15000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        byte[] data = httpResponse.getResult();
                        //2a. Create data texture, then cache what could be read
                        Pixmap pixmap = dataToTexture(data, false);
                        if (stickersCacheDir != null) {
                            FileHandle skinFile = stickersCacheDir.child(id + EXTENSION);
                            skinFile.writeBytes(data, false);
                        }
                        // createSticker disposes the pixmap after upload and calls
                        // NetworkService.redrawObjectsWithStickerId for this id.
                        createSticker(id, pixmap);
                    } catch (Exception e) {
                        // Any exception, not just a decode error, clears the mark after the delay.
                        Gdx.app.log("Skins", "Error: " + e);
                        removeProcessingSticker(id);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    removeProcessingSticker(id);
                }

                @Override
                public void cancelled() {
                }
            });
        }
    }

    /**
     * Requests every sticker of the set in order, but downloadSticker accepts at most QUEUE_SIZE
     * keys in flight. With nothing loading, only the first three missing stickers start now; the
     * rest start on later calls. A missing set or a null sticker array does nothing.
     */
    public void downloadStickerSet(int setId, boolean useCache) {
        StickerSet set = Game.userDatabase().getStickerSet(setId);
        if (set != null) {
            Sticker[] stickers = set.getStickers();
            if (stickers != null) {
                for (Sticker sticker : stickers) {
                    try {
                        downloadSticker(sticker.getId(), useCache);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Gdx.app.error("Bad index", "@ 8");
                    }
                }
            }
        }
    }


    /**
     * Loads a full-gif skin whose frames are split across the files <skinName>-spritesheet1.png to
     * -spritesheet4.png. It builds the animation only when every expected file is already cached.
     * The requests below fetch each expected file to disk.
     */
    public void downloadAnimatedSkinMulti(final String skinName, final String displayName, final int frames) {
        if (!isFileName(skinName)) {
            return;
        }
        if (!animSkins.containsKey(skinName) && !processingAnimSkins.contains(skinName) && processingAnimSkins.size() < QUEUE_SIZE) { //No & Not processing ie in queue?
            processingAnimSkins.add(skinName);
            // File count from frame count: up to 128 frames need 2 files, 129 to 192 need 3, and
            // more than 192 need 4. For example, 150 frames gives 3.
            int numberOfFiles = 2;
            int loadedOuters = 0;

            if (frames > 128) numberOfFiles = 3;
            if (frames > 192) numberOfFiles = 4;

            if (animSkinsCacheDir != null) { //cacheDir avaliable
                FileHandle fileout1 = animSkinsCacheDir.child(skinName + "-spritesheet1" + EXTENSION);
                FileHandle fileout2 = animSkinsCacheDir.child(skinName + "-spritesheet2" + EXTENSION);
                FileHandle fileout3 = animSkinsCacheDir.child(skinName + "-spritesheet3" + EXTENSION);
                FileHandle fileout4 = animSkinsCacheDir.child(skinName + "-spritesheet4" + EXTENSION);

                // loadedOuters counts the expected files that are present; files past
                // numberOfFiles are not checked or counted.
                if(fileout1.exists()){
                    loadedOuters += 1;
                } else {Gdx.app.log("Animation", skinName + "-spritesheet1" + EXTENSION + " not found");}
                if(fileout2.exists()){
                    loadedOuters += 1;
                } else {Gdx.app.log("Animation", skinName + "-spritesheet2" + EXTENSION + " not found");}
                if (numberOfFiles > 2){
                    if(fileout3.exists()){
                        loadedOuters += 1;
                    } else {Gdx.app.log("Animation", skinName + "-spritesheet3" + EXTENSION + " not found");}
                }
                if (numberOfFiles > 3){
                    if(fileout4.exists()){
                        loadedOuters += 1;
                    } else {Gdx.app.log("Animation", skinName + "-spritesheet4" + EXTENSION + " not found");}
                }

                // Decoding starts only when all expected files exist, for example 3 of 3;
                // otherwise a log line reports how many were found.
                if(loadedOuters == numberOfFiles){
                    Gdx.app.log("Animation", displayName + ": started making animation from multi-sprites, files: " + loadedOuters);

                Pixmap sheet1= null;
                Pixmap sheet2 = null;
                boolean error = false;
                try {
                    // Each sheet is decoded on its own, so a corrupt one can be deleted alone and
                    // fetched again while the others stay cached.
                    sheet1 = new Pixmap(fileout1);
                } catch (Exception e) {
                    Gdx.app.error("Animation", skinName + "-spritesheet1" + EXTENSION + " error: corrupt file, deleting...");
                    fileout1.delete();
                    error = true;
                }
                try {
                    sheet2 = new Pixmap(fileout2);
                } catch (Exception e) {
                    Gdx.app.error("Animation", skinName + "-spritesheet2" + EXTENSION + " error: corrupt file, deleting...");
                    fileout2.delete();
                    error = true;
                }

                // One slot per expected file. createAnimSkinFromSpritesheetMulti reads them in
                // this order and disposes them.
                Pixmap[] sheets = new Pixmap[numberOfFiles];

                sheets[0]= sheet1;
                sheets[1]= sheet2;

                if(fileout3.exists()){
                    try {
                        sheets[2]= new Pixmap(fileout3);
                    } catch (Exception e) {
                        Gdx.app.error("Animation", skinName + "-spritesheet3" + EXTENSION + " error: corrupt file, deleting...");
                        fileout3.delete();
                        error = true;
                    }
                }

                if(fileout4.exists()){
                    try {
                        sheets[3]= new Pixmap(fileout4);
                    } catch (Exception e) {
                        Gdx.app.error("Animation", skinName + "-spritesheet4" + EXTENSION + " error: corrupt file, deleting...");
                        fileout4.delete();
                        error = true;
                    }
                }

                // Any decode error skips building; the deleted files are fetched again by the
                // requests below.
                if (!error) {
                    //4a. Create texture from spritesheet
                    createAnimSkinFromSpritesheetMulti(skinName, displayName, sheets);
                }
                } else {Gdx.app.log("Animation", displayName + ": not all sprites downloaded: " + loadedOuters + "/" + numberOfFiles );}
            }
            //5. Check settings
            if (!Game.settings().isSkins()) {
                // With skins turned off, the mark is removed at once.
                processingAnimSkins.remove(skinName);
                return;
            }

            //6. Download from internet
            final String linkOne = ANIM_SKINS_PATH + skinName + "-spritesheet1" + EXTENSION;
            final String linkTwo = ANIM_SKINS_PATH + skinName + "-spritesheet2" + EXTENSION;
            final String linkThree = ANIM_SKINS_PATH + skinName + "-spritesheet3" + EXTENSION;
            final String linkFour = ANIM_SKINS_PATH + skinName + "-spritesheet4" + EXTENSION;

            // All expected sheets are requested at the same time with the Animation base and id 0;
            // each handler only writes its own file.
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Animation", 0)+linkOne).timeout(15000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        byte[] data = httpResponse.getResult();
                        // animSkinsCacheDir is dereferenced here without a check. Without a data
                        // folder, the handler therefore lands in the catch and clears the mark.
                        FileHandle skinFile = animSkinsCacheDir.child(skinName + "-spritesheet1" + EXTENSION);
                        skinFile.writeBytes(data, false);
                        // The next request builds the animation once every sheet is on disk.
                        removeProcessingAnimSkin(skinName);
                    } catch (Exception e) {
                        Gdx.app.log("Skins", "Error: " + e);
                        removeProcessingAnimSkin(skinName);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    removeProcessingAnimSkin(skinName);
                }

                @Override
                public void cancelled() {
                }
            });

            Net.HttpRequest request2 = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Animation", 0)+linkTwo).timeout(15000).build();
            Gdx.net.sendHttpRequest(request2, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        byte[] data = httpResponse.getResult();
                        FileHandle skinFile = animSkinsCacheDir.child(skinName + "-spritesheet2" + EXTENSION);
                        skinFile.writeBytes(data, false);
                        // Every handler, on success or failure, clears the mark after the delay.
                        // Whichever finishes first frees the name for the next build attempt.
                        removeProcessingAnimSkin(skinName);
                    } catch (Exception e) {
                        Gdx.app.log("Skins", "Error: " + e);
                        removeProcessingAnimSkin(skinName);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    removeProcessingAnimSkin(skinName);
                }

                @Override
                public void cancelled() {
                }
            });

            // The third and fourth sheets are requested only for more than 128 and more than 192
            // frames.
            if(numberOfFiles > 2){
                Net.HttpRequest request3 = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Animation", 0)+linkThree).timeout(15000).build();
                Gdx.net.sendHttpRequest(request3, new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        try {
                            byte[] data = httpResponse.getResult();
                            FileHandle skinFile = animSkinsCacheDir.child(skinName + "-spritesheet3" + EXTENSION);
                            skinFile.writeBytes(data, false);
                            removeProcessingAnimSkin(skinName);
                        } catch (Exception e) {
                            Gdx.app.log("Skins", "Error: " + e);
                            removeProcessingAnimSkin(skinName);
                        }
                    }

                    @Override
                    public void failed(Throwable t) {
                        removeProcessingAnimSkin(skinName);
                    }

                    @Override
                    public void cancelled() {
                    }
                });
            }
            if(numberOfFiles > 3){
                Net.HttpRequest request4 = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Animation", 0)+linkFour).timeout(15000).build();
                Gdx.net.sendHttpRequest(request4, new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        try {
                            byte[] data = httpResponse.getResult();
                            FileHandle skinFile = animSkinsCacheDir.child(skinName + "-spritesheet4" + EXTENSION);
                            skinFile.writeBytes(data, false);
                            removeProcessingAnimSkin(skinName);
                        } catch (Exception e) {
                            Gdx.app.log("Skins", "Error: " + e);
                            removeProcessingAnimSkin(skinName);
                        }
                    }

                    @Override
                    public void failed(Throwable t) {
                        removeProcessingAnimSkin(skinName);
                    }

                    @Override
                    public void cancelled() {
                    }
                });
            }
        }
    }


    /**
     * Loads a full-gif skin of at most 64 frames from the single strip <skinName>-spritesheet.png.
     * It uses the cached file first; otherwise it downloads the strip and decodes it from the
     * written file.
     */
    public void downloadAnimatedSkinNew(final String skinName, final String displayName, final int frames) {
        if (!isFileName(skinName)) {
            return;
        }
        if (!animSkins.containsKey(skinName) && !processingAnimSkins.contains(skinName) && processingAnimSkins.size() < QUEUE_SIZE) { //No & Not processing ie in queue?
            processingAnimSkins.add(skinName);

            if (animSkinsCacheDir != null) { //cacheDir avaliable
                FileHandle fileout = animSkinsCacheDir.child(skinName + "-spritesheet" + EXTENSION);
                if(fileout.exists()){
                    Gdx.app.log("Animation", displayName + ": started making animation from sprites");

                    // Here the cached sheet is decoded on the calling thread, not through
                    // Threads.run; the builder takes over the pixmap.
                    try {
                        //4a. Create texture from spritesheet
                        createAnimSkinFromSpritesheet(skinName, displayName, new Pixmap(fileout));
                        // A successful start ends here, and the mark is cleared by the builder's
                        // runnable.
                        return;
                    } catch (Exception e) {
                        Gdx.app.error("Animation", skinName + "-spritesheet" + EXTENSION + " error: corrupt file, deleting...");
                        // A file that fails to decode is deleted, and the method falls through to
                        // download it again.
                        fileout.delete();
                    }
                }
            }
            //5. Check settings
            if (!Game.settings().isSkins()) {
                processingAnimSkins.remove(skinName);
                return;
            }

            //6. Download from internet
            final String link = ANIM_SKINS_PATH + skinName + "-spritesheet" + EXTENSION;
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Animation", 0)+link).timeout(15000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        byte[] data = httpResponse.getResult();
                        FileHandle skinFile = animSkinsCacheDir.child(skinName + "-spritesheet" + EXTENSION);
                        // The response is written first and then decoded from disk. A bad response
                        // therefore stays on disk until a later load fails on it and deletes it.
                        skinFile.writeBytes(data, false);

                        //4a. Create texture from spritesheet
                        Pixmap pixmap = new Pixmap(skinFile);
                        createAnimSkinFromSpritesheet(skinName, skinName, pixmap);

                    } catch (Exception e) {
                        Gdx.app.log("Skins", "Error: " + e);
                        removeProcessingAnimSkin(skinName);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    removeProcessingAnimSkin(skinName);
                }

                @Override
                public void cancelled() {
                }
            });

        }
    }

    /**
     * Loads the one-frame multi-skin for a user from <user>.png, keyed by user, after checking
     * that skinName is a skin the user database knows.
     */
    public void downloadMultiSkin(final String user, final String skinName) {
        if (user == null || !isFileName(user)) {
            return; //((
        }
        // skinName is read before any null check, so it must not be null; an empty name loads
        // nothing.
        if (skinName.length() == 0) {
            return; //((
        }
        // A multi-skin is fetched only when skinName names a skin that the user database knows.
        final Skin skin = Game.userDatabase().getSkin(skinName);
        if (skin == null){
            return; //((
        }

        if (!multiSkins.containsKey(user) && !processingMultiSkins.contains(user) && processingMultiSkins.size() < QUEUE_SIZE) { //No & Not processing ie in queue?
            //2. Mark as processing
            processingMultiSkins.add(user);
            //3. Check cache
            if (multiSkinsCacheDir != null) { //cacheDir avaliable
                // The cache file is named after the user, not the skin.
                final FileHandle file = multiSkinsCacheDir.child(user + EXTENSION);
                if (file.exists()) { //Cached On disk? (will return false if file not found)
                    //4a. Create texture from disk cache
                    Threads.run(new Runnable() { //Threads decouple disk IO
                        @Override
                        public void run() {
                            try {
                                // The file is decoded in the Threads.run runnable.
                                // createMultiSkinFromSpritesheet then scales, rounds and uploads
                                // it, disposing this pixmap.
                                createMultiSkinFromSpritesheet(user, skinName, new Pixmap(file));
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                Gdx.app.error("Skins", "Cannot create multi-skin. Error: " + e);
                                file.delete();
                                removeProcessingMultiSkin(user);
                            }
                        }
                    });
                    return;
                }
            }
            //5. Check settings
            if (!Game.settings().isSkins()) {
                processingMultiSkins.remove(user);
                return;
            }
            //6. Download from internet
            String link = MULTI_SKINS_PATH + user + EXTENSION;
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Multi-skin", 0)+link).timeout(15000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    Gdx.app.log("MultiSkin", "Answer received");
                    try {
                        byte[] data = httpResponse.getResult();
                        FileHandle skinFile = multiSkinsCacheDir.child(user + EXTENSION);
                        skinFile.writeBytes(data, false);

                        //4a. Create texture from disk cache
                        Pixmap pixmap = new Pixmap(skinFile);
                        // The user name is passed as skinName, which the builder only uses in its
                        // log line.
                        createMultiSkinFromSpritesheet(user, user, pixmap);

                    } catch (Exception e) {
                        Gdx.app.log("MultiSkins", "Error: " + e);
                        removeProcessingMultiSkin(user);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    Gdx.app.log("MultiSkin", "ERROR " + t);
                    removeProcessingMultiSkin(user);
                }

                @Override
                public void cancelled() {
                    Gdx.app.log("MultiSkin", "CANCELLED" );
                    // A cancelled request clears the mark after the delay, the same as a failure.
                    removeProcessingMultiSkin(user);
                }
            });
        }
    }

    /**
     * Chooses how to load a user's animated skin from the database entry for skinName. Full-gif
     * skins go to the single-strip or multi-file loaders under the user's name. Every other case,
     * an unknown skinName included, loads <user>.png here and masks each frame.
     */
    public void downloadAnimatedSkin(final String user, final String skinName)  {
        if (user == null || !isFileName(user)) {
            return; //((
        }
        if (skinName.length() == 0) {
            return; //((
        }
        Skin skin = Game.userDatabase().getSkin(skinName);
        // skinName names the skin in the user database. Full-gif skins load from <user>-spritesheet
        // files; all others load from the single file <user>.png.
        if (skin != null && skin.isFullGif()){
            int frames = skin.getFullGif();

            // Routing trace: 64 frames uses downloadAnimatedSkinNew; 65 frames uses
            // downloadAnimatedSkinMulti with 2 files; 200 frames uses it with 4 files.
            if (frames <= 64){
                downloadAnimatedSkinNew(user, skinName, frames);
            } else {
                downloadAnimatedSkinMulti(user, skinName, frames);
            }
        } else {
            if (!animSkins.containsKey(user) && !processingAnimSkins.contains(user) && processingAnimSkins.size() < QUEUE_SIZE) { //No & Not processing ie in queue?
            //2. Mark as processing
            processingAnimSkins.add(user);
            //3. Check cache
            if (animSkinsCacheDir != null) { //cacheDir avaliable
                // The cache file is engine/formobile/animated/<user>.png in the data folder.
                final FileHandle file = animSkinsCacheDir.child(user + EXTENSION);

                if (file.exists()) { //Cached On disk? (will return false if file not found)
                    //4a. Create texture from disk cache
                    Threads.run(new Runnable() { //Threads decouple disk IO
                        @Override
                        public void run() {
                            byte[] data = file.readBytes();
                            try {
                                // dataToTextureAnim masks every frame of the strip; createAnimSkin
                                // then cuts it into per-frame textures and disposes the strip.
                                createAnimSkin(user, skinName, dataToTextureAnim(data));
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                Gdx.app.error("Skins", "Cannot create animation. Error: " + e);
                                file.delete();
                                removeProcessingAnimSkin(user);
                            }
                        }
                    });
                    return;
                }
            }
            //5. Check settings
            if (!Game.settings().isSkins()) {
                processingAnimSkins.remove(user);
                return;
            }
            //6. Download from internet
            String link = ANIM_SKINS_PATH + user + EXTENSION;
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( ConnectionManager.getBaseForSkins("Animation", 0)+link).timeout(15000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        byte[] data = httpResponse.getResult();
                        if (animSkinsCacheDir != null) {
                            FileHandle skinFile = animSkinsCacheDir.child(user + EXTENSION);
                            skinFile.writeBytes(data, false);
                        }

                        //2a. Create data texture
                        createAnimSkin(user, skinName, dataToTextureAnim(data));
                    } catch (Exception e) {
                        Gdx.app.log("Skins", "Error: " + e);
                        removeProcessingAnimSkin(user);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    removeProcessingAnimSkin(user);
                }

                @Override
                public void cancelled() {
                }
            });
            }
        }
    }


    /**
     * The same loader as the non-full-gif branch of the two-argument overload, used when no skin
     * name is given. It hands the masked strip to the two-argument createAnimSkin, which cuts
     * frames without masking them here.
     */
    public void downloadAnimatedSkin(final String user) {
        if (user == null || !isFileName(user)) {
            return; //((
        }
        if (!animSkins.containsKey(user) && !processingAnimSkins.contains(user) && processingAnimSkins.size() < QUEUE_SIZE) { //No & Not processing ie in queue?
            //2. Mark as processing
            processingAnimSkins.add(user);
            //3. Check cache
            if (animSkinsCacheDir != null) { //cacheDir avaliable
                final FileHandle file = animSkinsCacheDir.child(user + EXTENSION);

                if (file.exists()) { //Cached On disk? (will return false if file not found)
                    //4a. Create texture from disk cache
                    Threads.run(new Runnable() { //Threads decouple disk IO
                        @Override
                        public void run() {
                            byte[] data = file.readBytes();
                            try {
                                createAnimSkin(user, dataToTextureAnim(data));
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                Gdx.app.error("Skins", "Cannot create animation. Error: " + e);
                                file.delete();
                                removeProcessingAnimSkin(user);
                            }
                        }
                    });
                    return;
                }
            }
            //5. Check settings
            if (!Game.settings().isSkins()) {
                processingAnimSkins.remove(user);
                return;
            }
            //6. Download from internet
            String link = ANIM_SKINS_PATH + user + EXTENSION;
            // The animation base is requested with id 0, so only the file name tells animated
            // skins apart.
            String serv = ConnectionManager.getBaseForSkins("Animation", 0);
            Net.HttpRequest request = new HttpRequestBuilder().newRequest().method("GET").url( serv+link).timeout(15000).build();
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        byte[] data = httpResponse.getResult();
                        if (animSkinsCacheDir != null) {
                            FileHandle skinFile = animSkinsCacheDir.child(user + EXTENSION);
                            skinFile.writeBytes(data, false);
                        }
                        //2a. Create data texture
                        createAnimSkin(user, dataToTextureAnim(data));
                    } catch (Exception e) {
                        Gdx.app.log("Skins", "Error: " + e);
                        removeProcessingAnimSkin(user);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    removeProcessingAnimSkin(user);
                }

                @Override
                public void cancelled() {
                }
            });
        }
    }


    /**
     * Deletes the skin, sticker and animated cache folders with their contents. The multi-skin and
     * test-skin folders stay, and textures already in memory are kept, so later loads fetch only
     * keys missing from the maps.
     */
    public void clearCache() {
        //1. Delete cache directories
        if (skinsCacheDir != null) { //cacheDir avaliable
            skinsCacheDir.deleteDirectory();
        }
        if (stickersCacheDir != null) { //cacheDir avaliable
            stickersCacheDir.deleteDirectory();
        }
        if (animSkinsCacheDir != null) { //cacheDir avaliable
            animSkinsCacheDir.deleteDirectory();
        }
        Gdx.app.log("clearCache", "ok");
    }

    /**
     * Frees the skin and sticker textures and empties those maps, so the next getter call reloads
     * them from disk or the network. Animated, multi and test skins are left as they are.
     */
    public void disposeTexturesWithoutAnimations() {
        for (TextureRegion tr : skins.values()) {
            tr.getTexture().dispose();
        }
        skins.clear();
        for (TextureRegion tr : stickers.values()) {
            tr.getTexture().dispose();
        }
        stickers.clear();
    }

    /**
     * Does the same as disposeTexturesWithoutAnimations and also frees every animated-skin frame;
     * multiSkins and testSkins keep their textures.
     */
    public void disposeTextures() {
        for (TextureRegion tr : skins.values()) {
            tr.getTexture().dispose();
        }
        skins.clear();
        for (TextureRegion tr : stickers.values()) {
            tr.getTexture().dispose();
        }
        stickers.clear();
        // Each frame has a texture of its own.
        for (Animation tr : animSkins.values()) {
            // Frames are cast one by one because the Animation is used without a type argument.
            for (Object frame : tr.getKeyFrames()) {
                ((TextureRegion) frame).getTexture().dispose();
            }
        }
        animSkins.clear();
    }

    //~Internal methods

    Pixmap dataToTexture(byte[] data, boolean rounded) {
        // Decodes the PNG bytes into a Pixmap; undecodable data throws GdxRuntimeException, which
        // the download paths catch. The decoded pixmap is disposed once copied, and the caller
        // owns the returned one.
        return dataToTexture(new Pixmap(data, 0, data.length), true, rounded);
    }

    /**
     * Returns a new RGBA8888 square into which toProcess is scaled, optionally masked to a circle.
     * dispose says whether toProcess is freed here.
     */
    private Pixmap dataToTexture(Pixmap toProcess, boolean dispose, boolean rounded) {
        Pixmap cropped = new Pixmap(PIXMAP_SIZE, PIXMAP_SIZE, Pixmap.Format.RGBA8888);

        // Size trace: a 1024 x 1024 input gives a 1024 output; 800 x 600 or 2048 x 2048 gives 512
        // x 512, stretched without keeping the aspect ratio.
        if(toProcess.getWidth() == PIXMAP_SIZE_HD && toProcess.getHeight() == PIXMAP_SIZE_HD){
            cropped.dispose();
            cropped = new Pixmap(PIXMAP_SIZE_HD, PIXMAP_SIZE_HD, Pixmap.Format.RGBA8888);
        }

        // An alpha-only source is drawn over a black fill instead of a transparent background.
        if (toProcess.getGLFormat() == GL20.GL_ALPHA) {
            cropped.setColor(Color.BLACK);
            cropped.fill();
            cropped.setColor(Color.WHITE);
        }

        // Scales the whole source onto the whole target.
        cropped.drawPixmap(toProcess, 0, 0, toProcess.getWidth(), toProcess.getHeight(), 0, 0, cropped.getWidth(), cropped.getHeight());
        if (dispose) {
            toProcess.dispose();
        }

        // With Blending.None, drawPixel writes the color as given, alpha included. Under
        // SourceOver, a zero-alpha color would leave the pixel unchanged, and the mask below would
        // have no effect.
        cropped.setBlending(Pixmap.Blending.None);

        if (rounded) {
            // Clear alpha of every pixel outside the inscribed circle
            int radius = cropped.getHeight() / 2;
            double distToSquaredY;
            double distToSquaredX;
            for (int x = 0; x < cropped.getWidth(); x++) {
                for (int y = 0; y < cropped.getHeight(); y++) {
                    distToSquaredX = Math.pow((x - radius), 2);
                    distToSquaredY = Math.pow((y - radius), 2);
                    // A pixel is cleared when it lies outside the circle centred at (radius,
                    // radius). Trace for 512: radius is 256. For (0, 0), 65536 + 65536 = 131072 >
                    // 65536, so it is cleared; for (256, 10), 0 + 60516 is not greater than 65536,
                    // so it is kept.
                    if ((distToSquaredX + distToSquaredY) > (radius * radius)) {
                        // getPixel returns RGBA8888 with alpha in the lowest byte, so the mask
                        // keeps red, green and blue and sets alpha to zero.
                        cropped.setColor(cropped.getPixel(x, y) & 0xffffff00);
                        cropped.drawPixel(x, y);
                    }
                }
            }
        }
        // Normal blending is restored so that later draws onto this pixmap blend.
        cropped.setBlending(Pixmap.Blending.SourceOver);
        return cropped;
    }

    /**
     * Rounds every square frame of a horizontal spritesheet.
     */
    Pixmap dataToTextureAnim(byte[] dataAnim){

        // Decodes a horizontal strip of square frames, whose frame edge is the strip height.
        Pixmap blending = new Pixmap(dataAnim, 0, dataAnim.length);
        int spriteSheetHeight = blending.getHeight();
        // Frame count trace: 2560 x 512 gives 5 frames. 2600 x 512 also gives 5, and its last 40
        // columns are copied but not masked.
        int n = blending.getWidth() / spriteSheetHeight;

        // The copy keeps the full strip size; only alpha outside each frame's circle changes.
        Pixmap cropped = new Pixmap(blending.getWidth(), blending.getHeight(), Pixmap.Format.RGBA8888);

        if (blending.getGLFormat() == GL20.GL_ALPHA) {
            cropped.setColor(Color.BLACK);
            cropped.fill();
            cropped.setColor(Color.WHITE);
        }

        cropped.drawPixmap(blending, 0, 0, blending.getWidth(), blending.getHeight(), 0, 0, cropped.getWidth(), cropped.getHeight());
        blending.dispose();

        cropped.setBlending(Pixmap.Blending.None);

        int radius = cropped.getHeight() / 2;
        double distToSquaredY;
        double distToSquaredX;

        for (int frame = 0; frame < n; frame++){
            // x and y run over one frame, height by height, and newx shifts x into the current
            // frame.
            for (int x = 0; x < cropped.getHeight(); x++) {
                for (int y = 0; y < cropped.getHeight(); y++) {
                    // Trace: frame 2 of a 512-high strip starts at x 1024, so newx runs from 1024
                    // to 1535.
                    int newx = (spriteSheetHeight * frame) + x;
                    distToSquaredX = Math.pow((x - radius), 2);
                    distToSquaredY = Math.pow((y - radius), 2);
                    if ((distToSquaredX + distToSquaredY) > (radius * radius)) {
                        cropped.setColor(cropped.getPixel(newx, y) & 0xffffff00);
                        cropped.drawPixel(newx, y);
                    }
                }
            }
        }

        cropped.setBlending(Pixmap.Blending.SourceOver);

        return cropped;
    }


    /**
     * Texture construction and the map write happen in the runnable given to Threads.postRun.
     * toProcess belongs to this method from now on and is disposed after the texture is made.
     */
    void createSkin(final int id, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                Texture texture = new Texture(toProcess);
                toProcess.dispose();

                TextureRegion texStored = new TextureRegion(texture);
                skins.put(id, texStored);

                // NetworkService is asked to redraw objects with this id and to clear the
                // processing mark.
                NetworkService.instance().redrawObjectsWithId(id);
                NetworkService.instance().removeProcessingSkin(id);
            }
        });
    }


    /**
     * Same as createSkin, but stores into testSkins and clears the test-skin mark.
     */
    void createTestSkin(final int id, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                Texture texture = new Texture(toProcess);
                toProcess.dispose();

                TextureRegion texStored = new TextureRegion(texture);
                testSkins.put(id, texStored);

                NetworkService.instance().redrawObjectsWithId(id);
                NetworkService.instance().removeProcessingTestSkin(id);
            }
        });
    }


    /**
     * Same as createSkin for stickers, with the sticker-specific redraw call.
     */
    void createSticker(final int id, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                Texture texture = new Texture(toProcess);
                toProcess.dispose();

                TextureRegion texStored = new TextureRegion(texture);
                stickers.put(id, texStored);

                NetworkService.instance().redrawObjectsWithStickerId(id);
                NetworkService.instance().removeProcessingSticker(id);
            }
        });
    }

    /**
     * Accepts non-null names without a slash or backslash, so a name passed to child() names a
     * file directly in its cache folder. For example, player1 passes and a/b is rejected.
     */
    private static boolean isFileName(String name) {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE from the current GL context; it is called only from the runnable
     * in createAnimSkinFromSpritesheetMulti.
     */
    private static int getMaxTextureSize() {
        // Get the max. texture size of the device
        IntBuffer buffer = BufferUtils.newIntBuffer(16);
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buffer);
        return buffer.get(0);
    }

    /**
     * Joins several sheets into one buffer, then cuts, masks and uploads each square frame. Every
     * sheet must be non-null, and the height of sheet 0 sets the frame edge for all of them.
     */
    private void createAnimSkinFromSpritesheetMulti(final String user, final String displayName, final Pixmap[] toProcess){
        Threads.postRun(new Runnable() {
            @Override
            public void run() {

                int spriteSheetHeight = toProcess[0].getHeight();

                int cols = 0;
                int rows = 0;
                int spriteSheetWidth;
                int sheetX = 0;

                // cols totals the frames across sheets, and rows counts the sheets. Trace: two
                // 8192 x 128 sheets give 64 + 64 = 128 cols and 2 rows.
                for (Pixmap sheet : toProcess) {
                    spriteSheetWidth = sheet.getWidth();
                    int frameCount = spriteSheetWidth / spriteSheetHeight;
                    cols += frameCount;
                    rows += 1;
                }

                // Frames are squares as wide as the sheets are tall.
                int width = spriteSheetHeight;
                int height = spriteSheetHeight;
                // The unwrapped size for that trace is 128 x 128 = 16384 wide and 2 x 128 = 256
                // high.
                int totalWidth = width * cols;
                int totalHeight = height * rows;

                // When the row is wider than the device allows, each row holds one frame fewer
                // than would fit. Trace with a limit of 8192 and 128-pixel frames: 63 frames per
                // row, width 8064, rows = ceil(128 / 63) = 3, cols = ceil(128 / 3) = 43, height
                // 384.
                if (totalWidth > getMaxTextureSize()) {
                    totalWidth = width * ((getMaxTextureSize() / width) - 1);
                    rows = (int) Math.ceil((double) cols / (double) ((getMaxTextureSize() / width) - 1));
                    cols = (int) Math.ceil((double) cols / (double) rows);
                    totalHeight = height * rows;
                }

                Gdx.app.log("createAnimMulti", user + " width = " + totalWidth);
                Gdx.app.log("createAnimMulti", user + " height = " + totalHeight);
                Gdx.app.log("createAnimMulti", "spriteSheetHeight = " + spriteSheetHeight);
                Gdx.app.log("createAnimMulti", "rows = " + rows);

                // The buffer starts fully transparent, so unused areas have zero alpha.
                Pixmap frameBuffer = new Pixmap(totalWidth, totalHeight, Pixmap.Format.RGBA8888);
                frameBuffer.setColor(Color.CLEAR);
                frameBuffer.fill();

                for (Pixmap sheet : toProcess) {
                    if (sheet.getGLFormat() == GL20.GL_ALPHA) {
                        sheet.setColor(Color.BLACK);
                        sheet.fill();
                        sheet.setColor(Color.WHITE);
                    }

                    // Each sheet is drawn on the top row at sheetX. In the unwrapped trace, sheet
                    // 1 lands at x 0 and sheet 2 at x 8192.
                    frameBuffer.drawPixmap(sheet, sheetX, 0);

                    // Once sheetX is at least the texture limit minus one, the next sheet goes
                    // back to x 0; otherwise sheetX advances by this sheet's width.
                    if (sheetX - (getMaxTextureSize()) >= -1) {
                        sheetX = 0;
                    } else {
                        sheetX += sheet.getWidth();
                        rows -= 1;
                    }
                    // Sheets are disposed here, so the caller must not use them afterwards.
                    sheet.dispose();
                }

                // One frame-sized pixmap is reused for every frame. With Blending.None, each
                // drawPixmap replaces all its pixels, alpha included, so nothing from the previous
                // frame remains.
                Pixmap cropped = new Pixmap(spriteSheetHeight, spriteSheetHeight, Pixmap.Format.RGBA8888);
                cropped.setFilter(Pixmap.Filter.BiLinear);
                cropped.setBlending(Pixmap.Blending.None);

                int radius = spriteSheetHeight / 2;
                double distToSquaredY;
                double distToSquaredX;

                // frames has cols entries: 128 in the unwrapped trace and 43 in the wrapped one.
                TextureRegion[] frames = new TextureRegion[cols];
                for (int i = 0; i < frames.length; i++) {
                    // Frame i is cut from the top row at x = edge * i; for example, frame 3 of
                    // 128-pixel frames starts at x 384.
                    cropped.drawPixmap(frameBuffer, 0, 0, spriteSheetHeight * i, 0, spriteSheetHeight, spriteSheetHeight);

                    for (int x = 0; x < cropped.getHeight(); x++) {
                        for (int y = 0; y < cropped.getHeight(); y++) {
                            distToSquaredX = Math.pow((x - radius), 2);
                            distToSquaredY = Math.pow((y - radius), 2);
                            if ((distToSquaredX + distToSquaredY) > (radius * radius)) {
                                cropped.setColor(cropped.getPixel(x, y) & 0xffffff00);
                                cropped.drawPixel(x, y);
                            }
                        }
                    }

                    Texture texture = new Texture(cropped);
                    frames[i] = new TextureRegion(texture);
                }

                // Each frame lasts 0.06 s, about 16.7 frames per second.
                Animation animation = new Animation(0.06f, frames);
                animSkins.put(user, animation);
                NetworkService.instance().redrawObjectsWithName(user);
                NetworkService.instance().removeProcessingAnimSkin(user);

                // The buffers are freed after the textures are made; each frame keeps its own
                // texture.
                frameBuffer.dispose();
                cropped.dispose();
            }
        });
    }

    /**
     * Builds a one-frame animation for a multi-skin. The pixmap is scaled to 512, or kept at 1024
     * when it is exactly 1024 x 1024, then masked to a circle.
     */
    void createMultiSkinFromSpritesheet(final String user, final String skinName, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                // With dispose set to true, dataToTexture frees toProcess, so only the rounded
                // copy remains to upload and free.
                Pixmap rounded = dataToTexture(toProcess, true, true);
                Texture texture = new Texture(rounded);
                rounded.dispose();

                TextureRegion[] frames = new TextureRegion[]{new TextureRegion(texture)};
                Animation animation = new Animation(0.06f, frames);
                multiSkins.put(user, animation);
                Gdx.app.log("MultiSkin", skinName + ": multi-skin created");

                NetworkService.instance().redrawObjectsWithName(user);
                NetworkService.instance().removeProcessingMultiSkin(user);
            }
        });
    }


    /**
     * Cuts a single strip into square frames whose edge equals the strip height. Each frame is
     * masked and uploaded as its own texture.
     */
    private void createAnimSkinFromSpritesheet(final String user, final String displayName, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {

                int spriteSheetWidth = toProcess.getWidth();
                int spriteSheetHeight = toProcess.getHeight();

                int frameCount = spriteSheetWidth / spriteSheetHeight;
                int frameHeight = spriteSheetHeight;

                TextureRegion[] frames = new TextureRegion[frameCount];

                for (int i = 0; i < frames.length; i++) {

                    // A fresh transparent buffer per frame, so each frame is copied onto zero
                    // alpha.
                    Pixmap frameBuffer = new Pixmap(frameHeight, frameHeight, Pixmap.Format.RGBA8888);
                    frameBuffer.setColor(Color.CLEAR);
                    frameBuffer.fill();

                    //4a. Create texture from PixMap
                    Pixmap cropped = new Pixmap(frameHeight, frameHeight, Pixmap.Format.RGBA8888);
                    cropped.setFilter(Pixmap.Filter.BiLinear);
                    cropped.setBlending(Pixmap.Blending.None);

                    // Frame i comes from x = height * i. Trace: the 5 frames of a 2560 x 512 strip
                    // start at 0, 512, 1024, 1536 and 2048.
                    frameBuffer.drawPixmap(toProcess, 0, 0, spriteSheetHeight * i, 0, frameHeight, frameHeight);

                    // Copying with Blending.None gives cropped the frame's exact pixels, alpha
                    // included, before masking.
                    cropped.drawPixmap(frameBuffer, 0, 0, 0, 0, frameHeight, frameHeight);
                    frameBuffer.dispose();
                    cropped.setBlending(Pixmap.Blending.None);

                    int radius = cropped.getHeight() / 2;
                    double distToSquaredY;
                    double distToSquaredX;
                    for (int x = 0; x < cropped.getHeight(); x++) {
                        for (int y = 0; y < cropped.getHeight(); y++) {
                            distToSquaredX = Math.pow((x - radius), 2);
                            distToSquaredY = Math.pow((y - radius), 2);
                            if ((distToSquaredX + distToSquaredY) > (radius * radius)) {
                                cropped.setColor(cropped.getPixel(x, y) & 0xffffff00);
                                cropped.drawPixel(x, y);
                            }
                        }
                    }
                    // The texture is built before cropped is freed. Each frame owns one texture,
                    // which disposeTextures frees.
                    Texture texture = new Texture(cropped);
                    frames[i] = new TextureRegion(texture);
                    cropped.dispose();
                }
                // The strip is freed only after all frames are cut.
                toProcess.dispose();
                Animation animation = new Animation(0.06f, frames);
                animSkins.put(user, animation);
                NetworkService.instance().redrawObjectsWithName(user);
                NetworkService.instance().removeProcessingAnimSkin(user);
            }
        });
    }

    /**
     * The same cutting and masking as createAnimSkinFromSpritesheet, applied to a strip that
     * dataToTextureAnim has already masked.
     */
    void createAnimSkin(final String user, final String skinName, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                int spriteSheetHeight = toProcess.getHeight();
                int spriteSheetWidth = toProcess.getWidth();

                int frameCount = spriteSheetWidth / spriteSheetHeight;
                int frameHeight = spriteSheetHeight;

                TextureRegion[] frames = new TextureRegion[frameCount];

                for (int i = 0; i < frames.length; i++) {

                    Pixmap frameBuffer = new Pixmap(frameHeight, frameHeight, Pixmap.Format.RGBA8888);
                    frameBuffer.setColor(Color.CLEAR);
                    frameBuffer.fill();

                    //4a. Create texture from PixMap
                    Pixmap cropped = new Pixmap(frameHeight, frameHeight, Pixmap.Format.RGBA8888);
                    cropped.setFilter(Pixmap.Filter.BiLinear);
                    cropped.setBlending(Pixmap.Blending.None);

                    frameBuffer.drawPixmap(toProcess, 0, 0, spriteSheetHeight * i, 0, frameHeight, frameHeight);

                    cropped.drawPixmap(frameBuffer, 0, 0, 0, 0, frameHeight, frameHeight);
                    frameBuffer.dispose();
                    cropped.setBlending(Pixmap.Blending.None);

                    int radius = cropped.getHeight() / 2;
                    double distToSquaredY;
                    double distToSquaredX;
                    for (int x = 0; x < cropped.getHeight(); x++) {
                        for (int y = 0; y < cropped.getHeight(); y++) {
                            distToSquaredX = Math.pow((x - radius), 2);
                            distToSquaredY = Math.pow((y - radius), 2);
                            if ((distToSquaredX + distToSquaredY) > (radius * radius)) {
                                cropped.setColor(cropped.getPixel(x, y) & 0xffffff00);
                                cropped.drawPixel(x, y);
                            }
                        }
                    }
                    Texture texture = new Texture(cropped);
                    frames[i] = new TextureRegion(texture);
                    cropped.dispose();
                }
                toProcess.dispose();
                Animation animation = new Animation(0.06f, frames);
                animSkins.put(user, animation);
                NetworkService.instance().redrawObjectsWithName(user);
                NetworkService.instance().removeProcessingAnimSkin(user);
            }
        });
    }


    /**
     * Cuts the strip into square frames without masking them here. The strip comes from
     * dataToTextureAnim, which has already cleared alpha outside each frame's circle.
     */
    void createAnimSkin(final String user, final Pixmap toProcess) {
        //1. Cast thread jump to glContext
        //2. Create texture from Pixmap
        //3. Save to map
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                int spriteSheetWidth = toProcess.getWidth();
                int spriteSheetHeight = toProcess.getHeight();

                int frameCount = spriteSheetWidth / spriteSheetHeight;
                int frameHeight = spriteSheetHeight;

                TextureRegion[] frames = new TextureRegion[frameCount];

                for (int i = 0; i < frames.length; i++) {
                    Pixmap frame = new Pixmap(frameHeight, frameHeight, Pixmap.Format.RGBA8888);
                    // Frame i is copied from x = edge * i into a new frame-sized pixmap, which is
                    // freed once its texture exists.
                    frame.drawPixmap(toProcess, 0, 0, frameHeight * i, 0, frameHeight, frameHeight);
                    Texture texture = new Texture(frame);
                    frames[i] = new TextureRegion(texture);
                    frame.dispose();
                }
                Animation animation = new Animation(0.06f, frames);
                animSkins.put(user, animation);
                NetworkService.instance().redrawObjectsWithName(user);
                NetworkService.instance().removeProcessingAnimSkin(user);
                toProcess.dispose();
            }

        });
    }


    /**
     * Wraps the id in a Skin so that the checks and bundled-texture cases below apply.
     */
    public TextureRegion getSkin(int id, boolean useCache) {
        return getSkin(new Skin("", 0, id, null, false, false, false, 0, false, false), useCache);
    }

    /**
     * Get test skin from map, if it is no avaliable call for downloadTestSkin
     */
    public TextureRegion getTestSkin(final int id) {
        // Returns null for non-positive ids and while the file is read from disk; test skins are
        // never fetched from the network.
        if (id <= 0) {
            return null;
        }
        TextureRegion res = testSkins.get(id);
        if (res == null) {
            downloadTestSkin(id);
        }
        return res;
    }

    /**
     * Returns the loaded region or null. A null result starts a load, so callers poll this until
     * it is non-null.
     */
    public TextureRegion getSkin(Skin skin, boolean useCache) {
        if (skin == null) {
            return null;
        }
        int id = skin.getSkinId();
        if (id <= 0) {
            return null;
        }
        if (id == BOMB_SKIN_ID) {
            // In Christmas mode, the bomb uses the downloadable Christmas skin, which is null
            // until it has loaded; otherwise it uses the bundled bomb texture.
            if (Game.settings().isChristmasMode()) {
                TextureRegion res = skins.get(CHRISTMAS_BOMB_SKIN_ID);
                if (res == null) {
                    downloadSkin(CHRISTMAS_BOMB_SKIN_ID, true);
                }
                return res;
            } else {
                return Textures.BOMB_SKIN.get();
            }
        } else if (id == SPACE_INVADER_SKIN_ID) {
            return Textures.SPACE_INVADER_SKIN.get();
        } else if (id == FEEDER_SKIN_ID) {
            return Textures.FEEDER_SKIN.get();
        } else if (id == BLACKHOLE_SKIN_ID) {
            return Textures.BLACKHOLE_SKIN.get();
        }
        // All other ids come from the map, which is keyed by id only, so a square and a round skin
        // of one id share an entry.
        TextureRegion res = skins.get(id);
        if (res == null) {
            downloadSkin(skin, useCache);
        }
        return res;
    }

    /**
     * Stores the region and writes its pixels as <id>.png in the skin cache, so later loads read
     * it from disk. skinsCacheDir must be non-null.
     */
    public void addSkin(int id, TextureRegion region) {
        skins.put(id, region);

        Pixmap pix = region.getTexture().getTextureData().consumePixmap();
        PixmapIO.writePNG(skinsCacheDir.child(String.valueOf(id) + EXTENSION), pix);

    }

    /**
     * Only writes <id>.png to the test-skin cache; getTestSkin then loads it from there through
     * downloadTestSkin. testSkinsCacheDir must be non-null.
     */
    public void addTestSkin(int id, TextureRegion region) {

        Pixmap pix = region.getTexture().getTextureData().consumePixmap();
        PixmapIO.writePNG(testSkinsCacheDir.child(String.valueOf(id) + EXTENSION), pix);
    }

    /**
     * Returns null for non-positive ids or while loading; a miss starts downloadSticker.
     */
    public TextureRegion getSticker(final int id, final boolean useCache) {
        if (id <= 0) {
            return null;
        }
        TextureRegion res = stickers.get(id);
        if (res == null) {
            downloadSticker(id, useCache);
        }
        return res;
    }

    /**
     * Returns the animated skin for name or null, starting the one-argument loader on a miss.
     */
    public Animation getAnimSkin(final String name) {

        if (name == null || name.length() == 0) {
            return null;
        }
        Animation res = animSkins.get(name);
        if (res == null) {
            downloadAnimatedSkin(name);
        }
        return res;
    }

    /**
     * Looks up by name; on a miss, it starts the loader that uses skinName's database entry to
     * choose the file layout.
     */
    public Animation getAnimSkin(final String name, final String skinName) {

        if (name == null || name.length() == 0) {
            return null;
        }
        Animation res = animSkins.get(name);
        if (res == null) {
            downloadAnimatedSkin(name, skinName);
        }
        return res;
    }


    /**
     * Reads multiSkins, not animSkins, and starts downloadMultiSkin on a miss.
     */
    public Animation getMultiSkin(final String name, final String skinName) {

        if (name == null || name.length() == 0) {
            return null;
        }
        Animation res = multiSkins.get(name);
        if (res == null) {
            downloadMultiSkin(name, skinName);
        }

        return res;
    }

    /**
     * Clears the mark only after WAIT_IF_ERROR_OCCURED ms through Threads.runAfter, so a key that
     * just failed is skipped for about two seconds.
     */
    void removeProcessingSkin(final int id) {
        Threads.runAfter(WAIT_IF_ERROR_OCCURED, new Runnable() {
            @Override
            public void run() {
                processingSkins.remove(id);
            }
        });
    }

    /**
     * Same delayed clearing for animated-skin names.
     */
    void removeProcessingAnimSkin(final String id) {
        Threads.runAfter(WAIT_IF_ERROR_OCCURED, new Runnable() {
            @Override
            public void run() {
                processingAnimSkins.remove(id);
            }
        });
    }

    /**
     * Same delayed clearing for multi-skin users.
     */
    void removeProcessingMultiSkin(final String id) {
        Threads.runAfter(WAIT_IF_ERROR_OCCURED, new Runnable() {
            @Override
            public void run() {
                processingMultiSkins.remove(id);
            }
        });
    }

    /**
     * Same delayed clearing for sticker ids.
     */
    void removeProcessingSticker(final int id) {
        Threads.runAfter(WAIT_IF_ERROR_OCCURED, new Runnable() {
            @Override
            public void run() {
                processingStickers.remove(id);
            }
        });
    }


    /**
     * Round texture.
     *
     * @param in Texture in
     */

    public TextureRegion roundTexture(Texture in) {
        // Texture data must be prepared before consumePixmap can be called.
        if (!in.getTextureData().isPrepared()) in.getTextureData().prepare();
        // The consumed pixmap is freed here only when the texture data says so; a pixmap that a
        // texture was made from stays with its owner. The new texture is built from the rounded
        // copy, which is then freed.
        Pixmap pixmap = dataToTexture(in.getTextureData().consumePixmap(), in.getTextureData().disposePixmap(), true);
        in = new Texture(pixmap);
        pixmap.dispose();
        // The region covers the whole rounded texture; the texture passed in is not disposed here.
        return new TextureRegion(in);
    }

    /**
     * Crop texture.
     *
     * @param in Pixmap in
     * @return cropped Texture with same data
     */

    public Texture crop(Pixmap in) {
        // Picks the largest centred square. Trace: 600 x 400 gives a margin of 200, x = 100 and a
        // 400 x 400 source at (100, 0). An odd margin rounds the offset down; for example, a width
        // of 601 also gives x = 100.
        int x = 0;
        int y = 0;
        int w = in.getWidth();
        int h = in.getHeight();

        if (in.getHeight() > in.getWidth()) {
            int margin = in.getHeight() - in.getWidth();
            y = (margin) / 2;
            h -= margin;
        } else if (in.getWidth() > in.getHeight()) {
            int margin = in.getWidth() - in.getHeight();
            x = (margin) / 2;
            w -= margin;
        }
        return crop(in, x, y, w, h);
    }

    /**
     * Crop texture.
     *
     * @param in                 Pixmap in
     * @param x, y, width, height source area to crop
     */

    public Texture crop(Pixmap in, int x, int y, int width, int height) {
        // Scales the given area onto a 512 x 512 pixmap with bilinear filtering, then returns a
        // texture made from the scaled copy.
        Pixmap cropped = new Pixmap(PIXMAP_SIZE, PIXMAP_SIZE, Pixmap.Format.RGBA8888);

        cropped.setFilter(Pixmap.Filter.BiLinear);

        cropped.drawPixmap(in, x, y, width, height, 0, 0, PIXMAP_SIZE, PIXMAP_SIZE);
        // in is disposed here, so the caller must not use it after this call.
        in.dispose();
        Texture texture = new Texture(cropped);
        cropped.dispose();
        return texture;
    }

    /**
     * Same as crop, but at 1024 x 1024; it also disposes in.
     */
    public Texture cropHD(Pixmap in, int x, int y, int width, int height) {
        Pixmap cropped = new Pixmap(PIXMAP_SIZE_HD, PIXMAP_SIZE_HD, Pixmap.Format.RGBA8888);

        cropped.setFilter(Pixmap.Filter.BiLinear);

        cropped.drawPixmap(in, x, y, width, height, 0, 0, PIXMAP_SIZE_HD, PIXMAP_SIZE_HD);
        in.dispose();
        Texture texture = new Texture(cropped);
        cropped.dispose();
        return texture;
    }
}
