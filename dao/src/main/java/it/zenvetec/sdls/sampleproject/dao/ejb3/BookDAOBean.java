/*
 * Implements book storage as a stateless bean over a container-injected JPA entity manager, each
 * public call in a container-managed transaction. ISBN and title lookups share one helper that
 * runs a LIKE query on a named attribute, and the author and publisher listings filter by the
 * given entity's id.
 */
package it.zenvetec.sdls.sampleproject.dao.ejb3;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.Book;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
@TransactionManagement(TransactionManagementType.CONTAINER)
public class BookDAOBean implements BookDAO {
	@PersistenceContext(unitName="SampleProjectUnit")
	EntityManager em;
	
	// field is always one of this class's own attribute names, never user input
	private Book findBy(String field, String val) {
		// The attribute name becomes part of the query text, while the value is bound as a
		// parameter, so wildcards in the value still match patterns, e.g. title "Java%" matches
		// any title starting with Java.
		List<Book> l = em.createQuery(
			    "SELECT a FROM Book a WHERE a." + field + " LIKE :v ")
			    .setParameter("v", val)
			    .getResultList();	
		// Null means no match; among several matches, the one returned is unspecified, since the
		// query sets no order.
		return l.isEmpty() ? null : l.get(0);
	}
	@Override
	public int addBook(Book book) {
		em.persist(book);
		return 0;
	}
	@Override
	public int deleteBook(int id) {
		em.remove(em.find(Book.class, id));
		return 0;
	}
	@Override
	public Book getBookById(int id) {
		return em.find(Book.class, id);
	}
	@Override
	public Book getBookByISBN10(String isbn10) {
		return findBy("isbn10", isbn10);
	}
	@Override
	public Book getBookByISBN13(String isbn13) {
		return findBy("isbn13", isbn13);
	}
	@Override
	public Book getBookByTitle(String title) {
		return findBy("title", title);
	}

	@Override
	public List<Book> getAllBooks() {
		return em.createQuery(
			    "SELECT a FROM Book a").getResultList();
	}
	@Override
	public List<Book> getAllBooksByAuthor(Author author) {
		// The author must be non-null because its id is read first; the join on authors matches a
		// book when any one of its authors has this id.
		int id = author.getId();
		return em.createQuery(
		    "SELECT a FROM Book a JOIN a.authors w WHERE w.id = :id")
		    .setParameter("id", id)
		    .getResultList();
	}

	@Override
	public List<Book> getAllBooksByPublisher(Publisher publisher) {
		// The publisher must be non-null, as its id is read before the query runs.
		int id = publisher.getId();
		return em.createQuery(
		    "SELECT a FROM Book a WHERE a.publisher.id = :id")
		    .setParameter("id", id)
		    .getResultList();
	}

}
