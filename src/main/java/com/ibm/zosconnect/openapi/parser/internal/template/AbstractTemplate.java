package com.ibm.zosconnect.openapi.parser.internal.template;

import com.ibm.zosconnect.openapi.parser.internal.ParsedOperationImpl;
import com.ibm.zosconnect.openapi.parser.internal.lang.MakePLI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * A template text and the writing of what is generated from it.
 */
public abstract class AbstractTemplate {

    private final String text;

    protected AbstractTemplate(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Writes the text, made into source by the maker, to library/name, encoded in codePage.
     *
     * @param parsedOperation the operation the text was generated for
     * @param library the output directory, made if missing
     * @param name the file name
     * @param text the generated text
     * @param maker turns the text into source of its language
     * @param codePage a Java charset name, such as Cp1047 or UTF-8
     * @throws IOException if the file cannot be written
     */
    protected void writeToFile(ParsedOperationImpl parsedOperation, String library, String name, String text,
            MakePLI maker, String codePage) throws IOException {
        File directory = new File(library);
        directory.mkdirs();
        Files.write(new File(directory, name).toPath(), maker.make(text).getBytes(Charset.forName(codePage)));
    }
}
