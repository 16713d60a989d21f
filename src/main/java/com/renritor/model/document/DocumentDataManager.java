package com.renritor.model.document;

import com.renritor.model.document.data.DBMapValue;

import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.struct.DBSDataType;

/**
 * Converts a data source's native documents to text and maps, and back.
 */
public interface DocumentDataManager<DS extends DBPDataSource, DOC> {

    void serializeDocument(DOC document, Writer writer);

    Map<String, Object> deserializeDocument(Reader reader);

    DBMapValue<DS> convertNativeDocumentToMap(DOC document);

    DOC convertMapToNativeDocument(DBMapValue<DS> map);

    DBSDataType getDocumentDataType(int typeId);
}
