/*
 * Implements author storage as a stateless bean over a container-injected JPA entity manager, with
 * each public call running in a container-managed transaction. Name lookup and name removal share
 * one LIKE query, so wildcard characters in the name act as patterns.
 */
package it.zenvetec.sdls.sampleproject.dao.ejb3;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;

import java.util.Iterator;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
@TransactionManagement(TransactionManagementType.CONTAINER)
public class AuthorDAOBean implements AuthorDAO {
	@PersistenceContext(unitName="SampleProjectUnit")
	EntityManager em;
	@Override
	public int insertAuthor(Author author) {
		em.persist(author);
		return 0;
	}
	/**
	 * Returns every author whose name fits the LIKE pattern; with no wildcards, as in "Eco", only
	 * exact names match.
	 */
	private List<Author> findByName(String name) {
		return em.createQuery(
			    "SELECT a FROM Author a WHERE name LIKE :n ")
			    .setParameter("n", name)
			    .getResultList();	
	}
	@Override
	public int removeAuthorByName(String name) {
		// All matches are removed within this call's transaction; an empty match list removes
		// nothing and still returns 0.
		List<Author> l =  findByName(name);
		Iterator<Author> i = l.iterator();
		while (i.hasNext()) {
			em.remove(i.next());
		}
		return 0;
	}

	@Override
	public int removeAuthorById(int id){
		Author a = em.find(Author.class, id);
		em.remove(a);
		return 0;
	}
	@Override
	public Author findAuthorByName(String name){
		List<Author> l = findByName(name);
		// Null means no match; with several matches, which one comes first is unspecified, as the
		// query sets no order.
		return l.isEmpty() ? null : l.get(0);
	}
	@Override
	public Author findAuthorById(int id){
		return em.find(Author.class, id);
	}
	
	@Override
	public List<Author> findAllAuthors(){
		//Not type safe!!!
		return em.createQuery(
			    "SELECT a FROM Author a").getResultList();
	}
}
