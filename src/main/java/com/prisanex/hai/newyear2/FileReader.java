package com.prisanex.hai.newyear2;

import android.content.Context;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file handle that reads an asset through the given context's AssetManager. The assets are
 * shipped plain, so the key length is kept in the signature only.
 */
public class FileReader extends FileHandle {
    private final Context context;

    public FileReader(String fileName, Context context, int keyLength) {
        super(fileName);
        this.context = context;
    }

    @Override
    public InputStream read() {
        try {
            return context.getAssets().open(path());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading asset: " + path(), e);
        }
    }
}
