/*
 * Declares author storage operations: inserting, removing by name or id, finding by name or id,
 * and listing every author.
 */
package it.zenvetec.sdls.sampleproject.dao;

import java.util.List;

public interface AuthorDAO {
	public int insertAuthor(Author author);
	public int removeAuthorByName(String name);
	public int removeAuthorById(int id);
	public Author findAuthorByName(String name);
	public Author findAuthorById(int id);
	public List<Author> findAllAuthors();
}
